/*
 * Stand-in for the decoding framework's stack file reader (not the real library). A stack file in
 * the stand-in's notation is plain XML: a root element "stack" with the stack's name, holding a
 * tree of "selector" elements, each naming one protocol:
 *   <stack name="LTE">
 *     <selector protocol="CTF">
 *       <selector protocol="TRI"/>
 *     </selector>
 *   </stack>
 */
package com.ericsson.jango.core.xml;

import com.ericsson.jango.core.protocol.ProtocolManager;
import com.ericsson.jango.core.stack.LayerFactory;
import com.ericsson.jango.core.stack.SelectorNode;
import com.ericsson.jango.core.stack.StackConfig;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.SAXException;

public class StackConfigBuilder {

    /** @param protocolManager the known protocols (the stand-in builds each layer factory from the name alone) */
    public StackConfigBuilder(ProtocolManager protocolManager) {
        // nothing to keep
    }

    public StackConfig create(InputStream stream) throws IOException {
        try {
            Element stack = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(stream).getDocumentElement();
            return new StackConfig(stack.getAttribute("name"), selectors(stack));
        } catch (ParserConfigurationException | SAXException e) {
            throw new IOException("Invalid stack file: " + e.getMessage(), e);
        }
    }

    private static List<SelectorNode> selectors(Element parent) {
        List<SelectorNode> selectors = new ArrayList<>();
        for (Node child = parent.getFirstChild(); child != null; child = child.getNextSibling()) {
            if (child instanceof Element && "selector".equals(child.getNodeName())) {
                Element selector = (Element) child;
                selectors.add(new SelectorNode(new LayerFactory(selector.getAttribute("protocol")), selectors(selector)));
            }
        }
        return selectors;
    }
}
