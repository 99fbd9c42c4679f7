/*
 * Focus traversal policy that steps through a fixed, ordered list of components copied from the
 * collection passed to the constructor. Moving forward wraps from the last component to the first.
 * Moving backward wraps from the first component to the last. On the general tab, a backward move
 * that lands on index 6 goes to index 5 instead. The first and default components are list element
 * 0, and the last component is the final element. With an empty list, every lookup throws.
 */
package com.fenlenix.impl.dropview.model.determination.dialogs;

import com.fenlenix.dropview.utils.Register;

import java.awt.Component;
import java.awt.Container;
import java.awt.FocusTraversalPolicy;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class MyFocusPolicy extends FocusTraversalPolicy {

	public static final int ID_TAB_GENERAL = 0;
	public static final int ID_TAB_DETERMINATION = 1;
	public static final int ID_TAB_VOLTAMMETRIC = 2;
	public static final int ID_TAB_EVALUATION = 3;

	/**
	 * Selects the tab-specific rule in getComponentBefore. Only ID_TAB_GENERAL currently changes
	 * the behaviour.
	 */
	private int idTab;
	private List<Component> componentsList;
	/**
	 * Holds the position computed by the most recent forward or backward call. Each of those calls
	 * overwrites it before using it.
	 */
	private int index;

	public MyFocusPolicy(final int idTab, final Collection<Component> components) {
		super();
		this.idTab = idTab;
		componentsList = new ArrayList<Component>();
		componentsList.addAll(components);
	}

	@Override
	public Component getComponentAfter(final Container container,
			final Component component) {
		// The modulo gives the wrap-around: with 5 components, position 4 gives (4+1)%5=0. A
		// component not in the list has indexOf -1, so it also goes to position 0.
		index = (componentsList.indexOf(component) + 1) % componentsList.size();
		Register.getLogger().debug(
				"MyFocusPolicy::getComponentAfter() index=" + index + " name="
						+ component.getName());
		return componentsList.get(index);
	}

	@Override
	public Component getComponentBefore(final Container container,
			final Component component) {

		// A component not in the list gives -1-1=-2, so it takes the same wrap to the last element
		// as the first component does.
		index = componentsList.indexOf(component) - 1;
		Register.getLogger().debug(
				"MyFocusPolicy::getComponentBefore() index=" + index
						+ " name=" + component.getName());

		// If we go to prior componet than the first one of the list means that
		// we have to put the focus on the last component.
		if (index < 0) {
			index = componentsList.size() - 1;
			Register.getLogger().debug(
					"MyFocusPolicy::getComponentBefore() newIndex=" + index);
			return componentsList.get(index);
		}

		// On the general tab the component at index 6 is skipped when moving
		// backwards.
		if (idTab == ID_TAB_GENERAL) {
			// Example: moving back from index 7 gives 6, which becomes 5. The component at index 6
			// is therefore reachable only by moving forward.
			if (index == 6) {
				final int newIndex = index - 1;
				Register.getLogger().debug(
						"MyFocusPolicy::getComponentAfter() panelDetermination index=5 ===> newIndex="
								+ newIndex);
				index = newIndex;
			}

		}

		return componentsList.get(index);
	}

	@Override
	public Component getDefaultComponent(final Container container) {
		Register.getLogger().debug("MyFocusPolicy::getDefaultComponent()");
		return componentsList.get(0);

	}

	@Override
	public Component getFirstComponent(final Container container) {
		Register.getLogger().debug("MyFocusPolicy::getFirstComponent()");
		return componentsList.get(0);
	}

	@Override
	public Component getLastComponent(final Container container) {
		Register.getLogger().debug("MyFocusPolicy::getLastComponent()");
		return componentsList.get(componentsList.size() - 1);
	}

}
