/*
 * Rescales the secondary axis of the given chart panel. The constructor rejects a null panel with
 * a BusinessException asking the user to select a graphic window. execute calls
 * autoRange2Axis(true) only when the panel is a MultipleGraphicChartPanel; other panels are left
 * unchanged. It always returns null.
 */
package com.fenlenix.gui.actions.menu;

import com.fenlenix.gui.actions.AbstractAction;
import com.fenlenix.gui.panels.graphicchart.GraphicChartPanel;
import com.fenlenix.gui.panels.graphicchart.MultipleGraphicChartPanel;
import com.fenlenix.impl.dropview.business.BusinessException;

public class SecondaryAutoscaleAction extends AbstractAction
{

  private GraphicChartPanel graphicChartPanel;

  public SecondaryAutoscaleAction(GraphicChartPanel graphicChartPanel) throws BusinessException
  {
    // Checking here means execute never sees a null panel.
    if (graphicChartPanel == null)
    {
      throw new BusinessException("Please, select a graphic window.");
    }

    this.graphicChartPanel = graphicChartPanel;
  }

  @Override
  protected void initServices() throws BusinessException
  {

  }

  @Override
  public Object execute() throws BusinessException
  {
    if (this.graphicChartPanel instanceof MultipleGraphicChartPanel)
    {
      ((MultipleGraphicChartPanel) this.graphicChartPanel).autoRange2Axis(true);
    }

    return null;
  }

  @Override
  public void redo() throws BusinessException
  {

  }

  @Override
  public void undo() throws BusinessException
  {

  }

}
