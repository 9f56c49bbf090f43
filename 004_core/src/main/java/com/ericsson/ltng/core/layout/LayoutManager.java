/*
 * Keeps registries of layout templates and built layouts, and builds a layout by reading a
 * template's XML from its URL. The create method looks up the template and parses its resource
 * elements in document order. Each element becomes a resource through ResourceFactory, has its
 * properties passed to Scanner, and is added to the layout with its listed groups, after which the
 * layout is registered under the given name. Layouts built here are not initialized; the caller
 * runs Layout.initialize, which builds the links between resources. A lazily created shared
 * instance is available through getInstance, though the public constructor also allows separate
 * managers.
 */
package com.ericsson.ltng.core.layout;

import com.ericsson.ltng.core.exception.LayoutException;
import com.ericsson.ltng.core.resource.IResource;
import com.ericsson.ltng.core.resource.ResourceFactory;
import com.ericsson.ltng.core.util.Scanner;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;
import org.xml.sax.SAXException;

public class LayoutManager {
	
	/** LayoutManager singleton instance */
	private static LayoutManager instance = null;
	
	private HashMap<String,Layout> layouts;
	private HashMap<String,LayoutTemplateInfo> templates;
	
	/**
	 * Returns the singleton instance of the LayoutManager singleton class.
	 * 
	 * @return instance the LayoutManager instance
	 */
	public static LayoutManager getInstance() {
		// Created on the first call; later calls return the same object.
		if (instance == null) {
			instance = new LayoutManager();
		}
		
		return instance;
	}
	
	public LayoutManager() {
		layouts = new HashMap<String, Layout>();
		templates = new HashMap<String, LayoutTemplateInfo>();
	}
	
	public void addTemplateInfo(LayoutTemplateInfo layoutTemplateInfo){
		templates.put(layoutTemplateInfo.getName(), layoutTemplateInfo);
	}
	
	public Collection<LayoutTemplateInfo> getTemplateInfos() {
		return templates.values();
	}
	
	public LayoutTemplateInfo getTemplateInfo(String layoutTemplateName) {
		return templates.get(layoutTemplateName);
	}
	
	public Collection<String> getTemplateNames() {
		return templates.keySet();
	}
	
	/**
	 * Any failure while reading or parsing, including a LayoutException from an unknown resource
	 * type, is rewrapped with only its message, so the underlying exception is not attached as a
	 * cause. A layout with the same name replaces the earlier one.
	 */
	public Layout create(String layoutName, String templateName) throws LayoutException {

		if (templates.containsKey(templateName)) {

			URL url = templates.get(templateName).getLocation();
			
			try {
				InputStream stream = url.openStream();
				Layout layout;
				try {
					layout = create(stream, layoutName);
				}
				finally {
					// Closes the stream whether parsing succeeds or throws.
					stream.close();
				}
				layouts.put(layoutName, layout);
				layout.setTemplateName(templateName);
				
				return layout;
			}
			catch (Exception e) {
				throw new LayoutException(String.format("Could not load layout template %s: %s", templateName, e.getMessage()));
			}			
		}
		else {
			throw new LayoutException(String.format("Layout template %s does not exist", templateName));
		}
	}
	
	public void remove(String layoutName) {
		layouts.remove(layoutName);
	}
	
	private Layout create(InputStream stream, String name) throws LayoutException, DocumentException, SAXException {
		final SAXReader reader = new SAXReader();
		// Do not resolve external entities in layout templates
		reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
		reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		Layout layout = new Layout();
		layout.setName(name);
	    
	    Document doc = reader.read(stream);
	    // Selects resource elements directly under any layoutTemplate element, wherever that
	    // element sits in the document.
	    List<?> list = doc.selectNodes("//layoutTemplate/resource");
	    Iterator<?> iter = list.iterator();
	    
	    while (iter.hasNext()) {
	    	Element resourceElement = (Element)iter.next();
	    	createResource(resourceElement, layout);
	    }
	    
	    return layout;
	}
	
	private void createResource(Element resourceElement, Layout layout) throws LayoutException {
		
		ArrayList<String> groups = new ArrayList<String>();
	    	
    	// Type and name both come from attributes; a null result means the factory knows no such
    	// type.
    	IResource resource = ResourceFactory.createResource(resourceElement.attributeValue("type"), resourceElement.attributeValue("name"));

    	if (resource == null) {
    		throw new LayoutException(String.format("Resource type %s does not exist", resourceElement.attributeValue("type")));
    	}
        
        List<?> list = resourceElement.selectNodes("properties/property");
        Iterator<?> iter = list.iterator();
        
        while (iter.hasNext()) {
        	
	    	Element propertyElement = (Element)iter.next();
	    	// Each property's name attribute and trimmed text are passed to Scanner.update for
	    	// this resource.
	    	Scanner.getInstance().update(resource, propertyElement.attributeValue("name"), propertyElement.getTextTrim());
        }
        
        list = resourceElement.selectNodes("groups/group");
        iter = list.iterator();
        
        while (iter.hasNext()) {
        	
	    	Element groupElement = (Element)iter.next();
	    	// A resource without group elements is still added, but it joins no group, so
	    	// initialize neither links nor initializes it.
	    	groups.add(groupElement.getTextTrim());
        }
        
        layout.add(resource, groups);
	}
	
	
	public void addLayout(Layout layout) {
		layouts.put(layout.getName(), layout);
	}
	
	public Collection<Layout> getLayouts() {
		return layouts.values();
	}
	
	/**
	 * An unknown name raises LayoutException here instead of returning null as the other lookups
	 * do.
	 */
	public Layout getLayout(String layoutName) throws LayoutException{
		Layout layout = layouts.get(layoutName);

		if (layout == null){
			throw new LayoutException(String.format("Layout %s does not exist", layoutName));
		}
		
		return layouts.get(layoutName);
	}
	
	/**
	 * Has the same effect as remove.
	 */
	public void removeLayout(String layoutName) {
		layouts.remove(layoutName);
	}
}
