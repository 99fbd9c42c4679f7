/*
 * Copies the points of the selected chart curve to the system clipboard as quoted,
 * semicolon-separated text, with one x;y pair per line.
 */
package com.fenlenix.gui.actions.menu;

import com.fenlenix.gui.actions.AbstractAction;
import com.fenlenix.gui.panels.graphicchart.IGraphicCurve;
import com.fenlenix.gui.panels.graphics.GraphicsPanel;
import com.fenlenix.gui.utils.PersistenceUtils;
import com.fenlenix.impl.dropview.business.BusinessException;
import com.fenlenix.impl.dropview.business.ServicesFactoryImpl;

import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.StringSelection;
import java.io.IOException;
import java.text.DecimalFormat;
import java.util.List;
import java.util.ResourceBundle;

import org.jfree.data.xy.XYDataItem;

/**
 * Action that copies the graphic curve to clipboard
 */
public class CopyToClipboardCurveAction extends AbstractAction {

  private IGraphicCurve curva;
  
  private ResourceBundle messages;
  
  /**
   * Constructor.
   * 
   * @param graphicsPanel
   *          Panel whose selected curve is copied.
   * @throws BusinessException
   */
  public CopyToClipboardCurveAction(GraphicsPanel graphicsPanel) throws BusinessException {
    
	this.messages = PersistenceUtils.getInstance().getMessages();
	
	// The curve is captured when the action is built, so execute copies this curve even if the
	// selection changes later; if no chart panel holds a selected curve, a localized error is
	// thrown.
	if (graphicsPanel.getGraphicChartPanelOfSelectedCurve() == null) throw new BusinessException(messages.getString("exportcurves.error1"));
	this.curva = graphicsPanel.getGraphicChartPanelOfSelectedCurve().getSelectedCurve();
	
  }

  /**
   * @see AbstractAction#initServices()
   */
  protected void initServices() throws BusinessException {
    this.curvesServices = new ServicesFactoryImpl().getCurvesServices();
    
  }

  /**
   * Executes this action. Copies the points of the selected curve to the
   * system clipboard.
   * 
   * @return null.
   * @throws BusinessException
   */
  public Object execute() throws BusinessException {
	    
	  Clipboard cb = Toolkit.getDefaultToolkit().getSystemClipboard();
	  
	  StringBuffer sb = new StringBuffer();
	  // Six decimals in the default locale's format; for example, x 1.5 and y -0.25 give the line
	  // "1.500000";"-0.250000".
	  DecimalFormat df = new DecimalFormat("0.000000");
	  
	  List<XYDataItem> lista = curva.getXYSerie().getItems();
	  
	  for(int i=0;i<lista.size();i++) {
		  
		  // The two formatted values are joined with # and split again; neither contains #, so
		  // entries holds x and then y.
		  String[] entries = (df.format(lista.get(i).getXValue()) + "#" + df.format(lista.get(i).getYValue())).split("#");
		  
		  sb.append("\"" + entries[0] + "\";\"" + entries[1] + "\"" + "\n");
		  
	  }
	  
	  StringSelection ss = new StringSelection(sb.toString());
	  // A null owner means no callback when another program replaces the clipboard contents.
	  cb.setContents(ss,null);
	  
    return null;
  }


  public void CSV2Clipboard(boolean puntoDecimal) throws BusinessException, IOException {

  }
  
  /**
   * Redo and undo do nothing; the clipboard keeps what execute put there.
   */
  public void redo() throws BusinessException {}

  public void undo() throws BusinessException {}

}
