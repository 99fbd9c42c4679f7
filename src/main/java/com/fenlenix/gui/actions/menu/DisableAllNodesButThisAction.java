/*
 * Disables every enabled standalone node except the selected one, on a background thread while a
 * progress bar is shown. execute first asks for confirmation when some curves are unsaved, then
 * queues the progress bar on the Swing event thread and starts a worker thread that walks the
 * nodes from the nodes service. A BusinessException ends the walk and is reported in an error
 * dialog scheduled on the event thread. The worker stops the progress bar when it finishes.
 */
package com.fenlenix.gui.actions.menu;

import com.fenlenix.dropview.model.node.INode;
import com.fenlenix.gui.MainFrame;
import com.fenlenix.gui.MyProgessBar;
import com.fenlenix.gui.actions.AbstractAction;
import com.fenlenix.gui.panels.nodes.NodesPanel;
import com.fenlenix.impl.dropview.business.BusinessException;
import com.fenlenix.impl.dropview.business.ServicesFactoryImpl;

import java.util.Iterator;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

public class DisableAllNodesButThisAction extends AbstractAction {

  /**
   * Id of the node that stays enabled.
   */
  private final int selectedNodeID;

  private final NodesPanel nodesPanel;

  /**
   * Shared between execute, which shows it, and the worker, which stops it.
   */
  private MyProgessBar progressBar;

  public DisableAllNodesButThisAction (int selectedNodeID, NodesPanel nodesPanel) throws BusinessException {
    this.selectedNodeID = selectedNodeID;
    this.nodesPanel = nodesPanel;
    this.progressBar = new MyProgessBar(MainFrame.getInstance(), "Send", true, true, "Sending data to device...", null, false);
  }

  @Override
  protected void initServices () throws BusinessException {
    nodesServices = (new ServicesFactoryImpl()).getNodesServices();
    curvesServices = (new ServicesFactoryImpl()).getCurvesServices();
  }

  @Override
  public Object execute () throws BusinessException {
    if (!askToUserToContinue()) {
      return null;
    }

    Runnable task = new Runnable() {

      @Override
      public void run () {
        try {
          Iterator<INode> it = nodesServices.getNodes();
          while (it.hasNext()) {
            INode node = it.next();
            // Nodes used inside a multi-node, the selected node and nodes already disabled are
            // skipped.
            if (!node.isUsedInMultiNode() && node.getID() != selectedNodeID && node.isEnable()) {
              nodesPanel.disableNode(node);
            }
          }
          
        } catch (BusinessException e) {
          e.printStackTrace();
          // The message is copied into a final local so the event-thread runnable can read it.
          final String detail = e.getMessage();
          SwingUtilities.invokeLater(new Runnable() {

            @Override
            public void run () {
              JOptionPane.showMessageDialog(MainFrame.getInstance(),
                  "Some nodes could not be disabled; the nodes may be left partly disabled.\n" + detail,
                  "Error while disabling nodes", JOptionPane.ERROR_MESSAGE);
            }
          });
        }

        // Runs both after a normal finish and after a BusinessException has been reported.
        progressBar.stopProgressBar();
      }
    };

    // The progress bar is queued on the event thread before the worker starts.
    SwingUtilities.invokeLater(progressBar);
    new Thread(task).start();
    return null;
  }

  /**
   * Returns false only when some curves are unsaved and the user does not choose OK; with
   * everything saved it returns true without asking.
   */
  private boolean askToUserToContinue () {
    if (!MainFrame.getInstance().areAllCurvesSaved()) {
      if (JOptionPane.showConfirmDialog(MainFrame.getInstance(),
          "Some curves have not been saved.\nIf you continue, those curves will be lost.\nAre you sure?",
          "Some curves have not been saved", JOptionPane.OK_CANCEL_OPTION,
          JOptionPane.ERROR_MESSAGE) != JOptionPane.OK_OPTION) {

        return false;
      }
    }

    return true;
  }

  @Override
  public void redo () throws BusinessException {
  }

  @Override
  public void undo () throws BusinessException {
  }

}
