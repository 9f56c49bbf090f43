/*
 * Holds named resources arranged in groups, where each group keeps at most one resource per role.
 * From these groups it derives a parent-to-children map that links each resource to the resource
 * of its parent role in the same group: validator under producer, analyzer under validator,
 * storage under analyzer, and post-processor under storage. Resources are loaded through add, and
 * then initialize builds the links, copies analyzer columns into storages and initializes each
 * grouped resource. Once the link map holds any entry, add wires newly added resources straight
 * away. Lookups by role read the group table, while getChilds and hasChild read the link map.
 */
package com.ericsson.ltng.core.layout;

import com.ericsson.ltng.core.data.DataStorage;
import com.ericsson.ltng.core.exception.ConfigurationException;
import com.ericsson.ltng.core.resource.IResource;
import com.ericsson.ltng.core.resource.ITraceObserver;
import com.ericsson.ltng.core.resource.ResourceRole;
import com.ericsson.ltng.core.resource.TraceObserver;

import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class Layout implements ILayout {
	
	private String templateName;
	private String name;
	
	/**
	 * Every added resource, keyed by name; a later resource with the same name replaces the
	 * earlier one here.
	 */
	private Map<String, IResource> resources;
	
	/**
	 * Set false at the start of initialize and true only after all resources have initialized, so
	 * it stays false if initialize throws.
	 */
	private boolean initializeCompleted = false;
	
	/**
	 * Group name to role to resource; adding a second resource of the same role to a group
	 * replaces the first in that group.
	 */
	private Map<String, HashMap<ResourceRole, IResource>> content;
	
	/**
	 * Parent resource to the resources linked beneath it; empty until initialize builds links, and
	 * add uses that emptiness to decide whether to wire at once.
	 */
	private Map<IResource, List<IResource>> mapped = new HashMap<IResource, List<IResource>>();
	
	/**
	 * The last resource added with the PRODUCER role.
	 */
	private IResource producer;

	private ITraceObserver traceObserver = new TraceObserver();
	
	
	public Layout() {
		resources = new HashMap<String, IResource>();
		content = new HashMap<String, HashMap<ResourceRole, IResource>>();
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public IResource getProducer() {
		return producer;
	}
	
	public boolean hasInitialiseCompleted() {
		return initializeCompleted;
	}
	
	public void add(IResource resource, Collection<String> groups) {
		resources.put(resource.getName(), resource);
		addResourceToGroups(resource, groups);
		
		switch (resource.getInfo().getRole()) {
		case PRODUCER:
			producer = resource;
			break;
		
		default:
			break;
		}
		
		// Before any link exists, wiring is left to initialize, which walks every group anyway.
		if (mapped.size() == 0)
			return;
		
		for (String group : groups)
			initializeResource(resource, group);
	}

	/**
	 * Puts the first producer and first validator found across all groups into the new groups too;
	 * no links are built here, so links for them come only from a later initialize.
	 */
	public void addGroups(List<String> newGroups) {
		addGroupToRole(ResourceRole.PRODUCER, newGroups);
		addGroupToRole(ResourceRole.VALIDATOR, newGroups);
	}
	
	private void addGroupToRole(ResourceRole role, List<String> groups) {
		List<IResource> resources = getResources(role);
		
		// With no resource of this role anywhere, the new groups are left without one.
		if (resources.size() == 0)
			return;
		
		addResourceToGroups(resources.get(0), groups);
	}

	private void addResourceToGroups(IResource resource, Collection<String> groups) {
		for (String group : groups) {
			if (!content.containsKey(group))
				content.put(group, new HashMap<ResourceRole, IResource>());
			
			content.get(group).put(resource.getInfo().getRole(), resource);
		}
	}
	
	public void initialize() throws ConfigurationException {
		initializeCompleted = false;
		// Dropping links from an earlier run keeps a resource that has since been replaced in its
		// group from staying linked.
		mapped.clear();
		for (String group : content.keySet())
			for (ResourceRole role : ResourceRole.values()) {
				IResource resource = content.get(group).get(role);
				
				if (resource == null)
					continue;

				initializeResource(resource, group);
			}			
		
		// Runs after all wiring, so each resource's children and storage columns are in place when
		// its own initialize is called.
		for (ResourceRole resourceRole: ResourceRole.values()) {
			for (IResource resource : getResources(resourceRole))
				resource.initialize();
		}
		
		initializeCompleted = true;
	}

	/**
	 * Gives the resource this layout and the shared trace observer, then links it as a child of
	 * its parent-role resource in the group; a storage also receives the group's analyzer columns.
	 */
	private void initializeResource(IResource resource, String group) {
		resource.setLayout(this);
		resource.setTraceObserver(traceObserver);
		
		switch (resource.getInfo().getRole()) {
		
		case ANALYZER:
			updateLayout(resource, group, ResourceRole.VALIDATOR);
			break;

		case VALIDATOR:
			updateLayout(resource, group, ResourceRole.PRODUCER);
			break;

		case STORAGE:
			updateLayout(resource, group, ResourceRole.ANALYZER);
			updateStorage(group, resource);
			break;

		case POST_PROCESSOR:
			updateLayout(resource, group, ResourceRole.STORAGE);
			break;

		default:
			break;
		}
	}

	/**
	 * Only analyzers can be removed from groups: the analyzer is unlinked from its group's
	 * validator, loses its own child list, and each group that held it is deleted entirely. Any
	 * other role found in a group throws IllegalStateException, and a resource in no group is only
	 * dropped by name.
	 */
	public void remove(IResource resource) {

		ResourceRole role = resource.getInfo().getRole();
		Set<String> groupsToRemove = new HashSet<String>();
		
		for (String group : content.keySet()) {
			IResource groupResource = content.get(group).get(role);
			
			if (groupResource == null || !groupResource.getName().equals(resource.getName()))
				continue;
			
			switch (role) {
			case ANALYZER:
				removeFromMapped(resource, ResourceRole.VALIDATOR, group);
				groupsToRemove.add(group);
				content.get(group).remove(role);
				break;
				
			default:
				throw new IllegalStateException();
			}
		}
		
		// Groups are deleted after the loop, because removing keys while iterating the key set of
		// content would break the iteration.
		for (String groupToRemove : groupsToRemove)
			content.remove(groupToRemove);
		
		resources.remove(resource.getName());
	}
	
	private void removeFromMapped(IResource resource, ResourceRole parentRole, String group) {
		IResource parent = content.get(group).get(parentRole);
		
		if (mapped.containsKey(parent)) {
			List<IResource> childs = mapped.get(parent);

			// Locks on the child list itself, which is the same object that getChilds returns.
			synchronized(childs) {
				childs.remove(resource);
			}
		}
		
		if (mapped.containsKey(resource))
			mapped.remove(resource);
	}

	/**
	 * The cast requires each STORAGE resource to be a DataStorage; its columns come from the
	 * analyzer of the same group.
	 */
	private void updateStorage(String group, IResource resource) {
		DataStorage dataStorage = (DataStorage) resource;
		
		IResource analyzer = content.get(group).get(ResourceRole.ANALYZER);
		for (String columnName : analyzer.getInfo().getStorageInfo().getColumns())
			dataStorage.registerColumn(columnName);
	}

	/**
	 * Creates the parent's list on first use and adds a child only once, so repeated initialize or
	 * add calls keep one entry per child; with no parent in the group, nothing is linked.
	 */
	private void updateLayout(IResource resource, String group, ResourceRole parentRole) {
		IResource parent = content.get(group).get(parentRole);
		
		if (parent == null)
			return;
		
		if (!mapped.containsKey(parent))
			mapped.put(parent, new ArrayList<IResource>());
		
		if (!mapped.get(parent).contains(resource)) {
			List<IResource> childs = mapped.get(parent);
			
			synchronized (childs) {
				childs.add(resource);
			}
		}
	}
	

	public IResource get(String name) {
		return resources.get(name);
	}

	/**
	 * Returns the map's live view, so later add and remove calls show through it.
	 */
	public Collection<IResource> getResources() {
		return resources.values();
	}

	public void setTemplateName(String templateName) {
		this.templateName = templateName;
	}

	public String getTemplateName() {
		return templateName;
	}

	/**
	 * True once the resource has had a child list at all, even if removals have since emptied it.
	 */
	public boolean hasChild(IResource resource) {
		return mapped.containsKey(resource);
	}

	public boolean hasResourceWithName(String name) {
		return resources.containsKey(name);
	}

	public boolean hasResource(IResource resource) {
		return resources.containsValue(resource);
	}

	public boolean hasGroup(String name) {
		return content.containsKey(name);
	}

	/**
	 * Null when the resource has no child list; otherwise the live list that updateLayout and
	 * removeFromMapped modify.
	 */
	public List<IResource> getChilds(IResource resource) {
		return mapped.get(resource);
	}

	/**
	 * Returns the first storage found across the resource's groups, in hash set order, or null if
	 * none of them has one.
	 */
	public DataStorage getStorage(IResource resource) {
		for (IResource storage : getResources(ResourceRole.STORAGE, resource))
			return (DataStorage) storage;
		return null;
	}

	public List<IResource> getResources(ResourceRole role) {
		return getResourcesInternal(role, content.keySet());
	}

	/**
	 * Limits the lookup to the groups where the given resource sits under its own role.
	 */
	public List<IResource> getResources(ResourceRole role, IResource resource) {
		return getResourcesInternal(role, getGroups(resource));
	}

	public boolean containsAnalyzer() {
		for (String group : content.keySet())
			if (content.get(group).containsKey(ResourceRole.ANALYZER))
				return true;
		
		return false;
	}

	public void printLayout(PrintStream stream) {
		for (IResource r : mapped.keySet()) {
			stream.println(r.getName());
			
			for (IResource c : mapped.get(r))
				stream.println("   " + c.getName());
		}
	}

	public IResource getResource(String name) {
		return resources.get(name);
	}
	
	/**
	 * Matches by identity, so an equal but distinct resource object finds no groups.
	 */
	private Set<String> getGroups(IResource resource) {
		Set<String> groups = new HashSet<String>();
	
		for (String group : content.keySet())
		    if (resource == content.get(group).get(resource.getInfo().getRole()))
		    	groups.add(group);
		
		return groups;
	}

	/**
	 * Skips groups that lack the role and skips repeats, so a resource shared by two groups
	 * appears once; order follows the hash map's keys.
	 */
	private List<IResource> getResourcesInternal(ResourceRole role, Set<String> groups) {
		List<IResource> list = new ArrayList<IResource>();

		for (String group : groups) {
			IResource resource = content.get(group).get(role);
			
			if (resource == null || list.contains(resource))
				continue;
			
			list.add(resource);
		}

		return list;
	}
}
