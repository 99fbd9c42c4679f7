/*
 * Renders tree rows with icons chosen by the class of each row's node. For node rows it reads the
 * node from the node services on every render to pick the icon and enabled state. The services are
 * looked up in the constructor; if that fails, the field is left null and the lookup is retried on
 * the next node row. Root and device rows get fixed icons, and other rows keep the default
 * renderer's icon.
 */
package com.fenlenix.gui.panels.nodes;

import com.fenlenix.dropview.business.INodesServices;
import com.fenlenix.dropview.model.node.INode;
import com.fenlenix.dropview.utils.Register;
import com.fenlenix.gui.utils.ImageUtils;
import com.fenlenix.impl.dropview.business.BusinessException;
import com.fenlenix.impl.dropview.business.ServicesFactoryImpl;

import java.awt.Component;

import javax.swing.ImageIcon;
import javax.swing.JTree;
import javax.swing.tree.DefaultTreeCellRenderer;

/**
 * Custom JTree Renderer to show our icons besides the name of the nodes.
 *
 */
public class JTreeRenderer extends DefaultTreeCellRenderer {
	 
	private static final long serialVersionUID = 1L;
	private ImageIcon rootIcon;
     private ImageIcon deviceIcon;
     private ImageIcon nodeIcon;
     private ImageIcon mNodeIcon;
     private INodesServices nodeServices;
     
     

     public JTreeRenderer() {
         super();
    	 try {
    		nodeServices = new ServicesFactoryImpl().getNodesServices();
		} catch (BusinessException e) {
			Register.getLogger().info(e.getMessage());
			// Null marks the lookup for a retry at render time.
			nodeServices = null;
		} 
         rootIcon = ImageUtils.loadImageIcon("com/fenlenix/gui/panels/nodes/resources/16x16/computer.png", getClass().getClassLoader());
         deviceIcon = ImageUtils.loadImageIcon("com/fenlenix/gui/panels/nodes/resources/16x16/device.png", getClass().getClassLoader());
         nodeIcon = ImageUtils.loadImageIcon("com/fenlenix/gui/panels/nodes/resources/16x16/node.png", getClass().getClassLoader());
         mNodeIcon = ImageUtils.loadImageIcon("com/fenlenix/gui/panels/nodes/resources/16x16/mnode.png", getClass().getClassLoader());
         
     }
 
     @Override
	public Component getTreeCellRendererComponent(final JTree tree, final Object value,
			final boolean sel, final boolean expanded,final boolean leaf, final int row,
			final boolean hasFocus) {
 
         // The default renderer first sets the text, selection colors, default icon and enabled
         // state; the branches below override only the icon and enabled state.
         super.getTreeCellRendererComponent(tree, value, sel, expanded, leaf,
 
         row, hasFocus);
 
         if (value instanceof RootTreeNode) {
        	 this.setIcon(rootIcon);
         }  else if (value instanceof DeviceTreeNode) {
             this.setIcon(deviceIcon);
         }else if (value instanceof NodeTreeNode) {
        	 try {
        		 if (nodeServices == null) {
 					nodeServices = new ServicesFactoryImpl().getNodesServices();	
        		 }
        		 // Looks up the node by the id held in the tree node each time the row is
        		 // rendered.
        		 INode node = nodeServices.getNode(((NodeTreeNode) value).getId());
        		 		
        		 // An enabled node gets the multinode icon if it is used in a multinode; a
        		 // disabled node is greyed out with the plain node icon.
        		 if (node.isEnable()){
        			this.setEnabled(true);
        			if (node.isUsedInMultiNode()){
        				this.setIcon(mNodeIcon);
        			} else{
        				this.setIcon(nodeIcon);
        			}
        		 }else {
        			this.setEnabled(false);
        			this.setIcon(nodeIcon);
        		 } 
			} catch (BusinessException e) {
				// On failure the row keeps the icon and enabled state set by the superclass call.
				Register.getLogger().info(e.getMessage());
			}
         }
 
         return this;
     }
 
}
