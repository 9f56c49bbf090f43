/*
 * Loads extension descriptors found by Scanner: first every copy of the main extension file, then
 * every copy of the test one. For each descriptor it resolves every layout template location
 * through Scanner, parses that template file and registers one LayoutTemplateInfo per template
 * element with the LayoutManager. It then adds each named resource to Scanner. Failures print a
 * stack trace and are not passed to the caller.
 */
package com.ericsson.ltng.core.engine;

import com.ericsson.ltng.core.layout.LayoutManager;
import com.ericsson.ltng.core.layout.LayoutTemplateInfo;
import com.ericsson.ltng.core.util.Scanner;

import java.io.IOException;
import java.net.URL;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;

import org.dom4j.Attribute;
import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;

public class ExtensionManager {
	/**
	 * XPath matching the location attribute of every layoutTemplate under
	 * extensions/layoutTemplates anywhere in the document; each value names a template resource.
	 */
	private static final String LAYOUT_TEMPLATE_PATH = "//extensions/layoutTemplates/layoutTemplate/@location";
	private static final String RESOURCE_PATH = "//extensions/resources/resource/@name";

	public void initialize() {
		try {
			// An IOException from this first lookup skips the test descriptors as well.
			loadExtensions(Scanner.getInstance().getResources("ltng-ext.cfg.xml"));
			loadExtensions(Scanner.getInstance().getResources("ltng-ext-test.cfg.xml"));
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	private void loadExtensions(Enumeration<URL> urls) {
	    SAXReader reader = new SAXReader();
		// The try encloses the whole loop, so a parse error in one descriptor abandons the
		// remaining URLs of this enumeration.
		try {
			while (urls.hasMoreElements()) {
				URL extensionURL = urls.nextElement();
				Document doc = reader.read( extensionURL );

				// add layout templates to the layout manager
				List<?> list = doc.selectNodes(LAYOUT_TEMPLATE_PATH);
				
				Iterator<?> templateIterator = list.iterator();
				while (templateIterator.hasNext()) {
					Attribute attribute = (Attribute)templateIterator.next();
					// The location is resolved by Scanner to a URL, and that file is parsed
					// separately.
					URL templateURL = Scanner.getInstance().getResource(attribute.getValue());
					loadLayoutTemplate(templateURL);
				}

				// add resources to scanner
				list = doc.selectNodes(RESOURCE_PATH);
				
				Iterator<?> resourceIterator = list.iterator();
				while (resourceIterator.hasNext()) {
					Attribute attribute = (Attribute) resourceIterator.next();
					Scanner.getInstance().addResource(attribute.getValue());
				}
			}
		} catch (DocumentException e) {
			e.printStackTrace();
		}
	}
	
	
	private void loadLayoutTemplate( URL url )
	{
        SAXReader reader = new SAXReader();
        
        try {
            Document doc = reader.read( url );
            // One template file may hold several layoutTemplate elements; each becomes its own
            // LayoutTemplateInfo with the same location URL.
            List<?> list = doc.selectNodes("//layoutTemplate");
            
            Iterator<?> iter = list.iterator();
            while( iter.hasNext() )
            {
                Element element = (Element) iter.next();
                                
                LayoutTemplateInfo layoutTemplateInfo = new LayoutTemplateInfo();
                layoutTemplateInfo.setLocation(url);                
                layoutTemplateInfo.setName(element.attributeValue("name"));
                
                // The element variable is reused for the first description child, and its trimmed
                // text becomes the description.
                element = (Element) element.selectSingleNode("description");                
                layoutTemplateInfo.setDescription(element.getTextTrim());
                
                LayoutManager.getInstance().addTemplateInfo(layoutTemplateInfo);
            }
        } catch (DocumentException e)  {
            // A parse failure registers no template from this file.
            e.printStackTrace();
        }
    }
}
