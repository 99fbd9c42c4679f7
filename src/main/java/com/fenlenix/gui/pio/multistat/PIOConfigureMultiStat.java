package com.fenlenix.gui.pio.multistat;

import com.fenlenix.dropview.business.IConnectionServices;
import com.fenlenix.dropview.business.INodesServices;
import com.fenlenix.dropview.model.node.INode;
import com.fenlenix.dropview.utils.Register;
import com.fenlenix.gui.MainFrame;
import com.fenlenix.gui.pio.IPIOConfigure;
import com.fenlenix.impl.dropview.business.BusinessException;
import com.fenlenix.impl.dropview.business.ServicesFactoryImpl;
import com.fenlenix.impl.dropview.model.node.multistat.SNodeMultiStatImpl;
import com.fenlenix.impl.dropview.model.node.multistatp.SNodeMultiStatPImpl;

import java.util.ArrayList;
import java.util.Iterator;

import javax.swing.JFrame;
import javax.swing.JOptionPane;

/**
 * Class in charge of PIO configuration
 * 
 */
public class PIOConfigureMultiStat implements IPIOConfigure {

	private IConnectionServices connectionServices;
	private INodesServices nodesServices;
	private JFrame framePrincipal;
	private boolean crearVentanaAnalogInput = false;

	// PIOs configurados como entrada analógica (índices 0-4 para PIO 1-5)
	private boolean[] arrayPIO= new boolean[5];
	private boolean noActiveNodesErrorAlreadyShown;

	/**
	 * Set to true only when an analog output command is sent; never reset in this class.
	 */
	boolean analog0Valid= false;
	boolean analog1Valid= false;


	public PIOConfigureMultiStat() {

		framePrincipal = MainFrame.getInstance();

	}

	/**
	 * Configures PIOs
	 * @throws BusinessException
	 */
	@Override
	public void commandProcess() throws BusinessException {
		// Assumes the main frame holds a PIOStateMultiStat; any other state type throws
		// ClassCastException.
		PIOStateMultiStat pioState = (PIOStateMultiStat)MainFrame.getInstance().getPIOState();
		int numNodosActivos=countActiveNodes();
		noActiveNodesErrorAlreadyShown=false;
		connectionServices = new ServicesFactoryImpl().getConnectionServices();
		// Checked after countActiveNodes, so a node-listing BusinessException propagates before
		// any connection dialog appears.
		if(connectionServices== null){ //connectionServices not initialized
			JOptionPane.showMessageDialog(framePrincipal, "Error: no potentiostat has been detected.", "Connection error", JOptionPane.ERROR_MESSAGE);
			Register.getLogger().debug("Error: no hay conexion con ningun potenciostato");
			return; // comando aborted
		}

		else
			Register.getLogger().debug("ConnectionServices correcto: " + connectionServices.toString());

		// Reset all the PIOs first
		sendCommand("$IO0;");


		// Computing commands for PIO1
		if (pioState.isCheckBoxSelected(1)){
			int N=1;
			int A=1;
			// 0 is output and 1 is toggle; any other value is treated as analog input.
			int C=pioState.getComboTypeState(1);
			int V,W;
			if(C==0){ //output node
				// With no active nodes only outputs are skipped. Toggle and analog-input pins are
				// still sent.
				if(numNodosActivos==0){
					if(!noActiveNodesErrorAlreadyShown){
						JOptionPane.showMessageDialog(framePrincipal, "Outputs must be associated with an active node. There are none.", "No active nodes", JOptionPane.ERROR_MESSAGE );
						noActiveNodesErrorAlreadyShown=true;
					}
				}
				else{
					V=pioState.getComboLevelState(1);
					W=pioState.getComboEventState(1);
					String nn=pioState.getComboNodeState(1);
					if (nn.equals("M")) nn="1";
					// Any node label other than "M" must be numeric, or parseInt throws
					// NumberFormatException and stops the whole method.
					sendCommand(generaComandoPIO(N,A,C,V,W,Integer.parseInt(nn)));
				}

			}
			else if(C==1){ //toggle command
				V=pioState.getComboLevelState(1);
				W=pioState.getComboEventState(1);
				sendCommand(generaComandoPIO(N,A,C,V,W));
			}
			else{ //Analog Input: the analog input chart must be shown
				if(!crearVentanaAnalogInput)
					crearVentanaAnalogInput=true;
				// The index is the pin number minus one. This class only ever sets entries to
				// true, so a pin flagged in an earlier call stays flagged on later calls to the
				// same instance.
				arrayPIO[0]=true;
				sendCommand(generaComandoAnalogInput(N));
			}

		}

		// Computing commands for PIO2
		if (pioState.isCheckBoxSelected(2)){
			int N=2;
			int A=1;
			int C=pioState.getComboTypeState(2);
			int V,W;
			if(C==0){ //output node
				if(numNodosActivos==0){
					if(!noActiveNodesErrorAlreadyShown){
						JOptionPane.showMessageDialog(framePrincipal, "Outputs must be associated with an active node. There are none.", "No active nodes", JOptionPane.ERROR_MESSAGE );
						noActiveNodesErrorAlreadyShown=true;
					}
				}
				else{
					V=pioState.getComboLevelState(2);
					W=pioState.getComboEventState(2);
					String nn=pioState.getComboNodeState(2);
					if (nn.equals("M")) nn="1";
					sendCommand(generaComandoPIO(N,A,C,V,W,Integer.parseInt(nn)));
				}

			}
			else if(C==1){ //toggle command
				V=pioState.getComboLevelState(2);
				W=pioState.getComboEventState(2);
				sendCommand(generaComandoPIO(N,A,C,V,W));
			}
			else{ //Analog Input: the analog input chart must be shown
				if(!crearVentanaAnalogInput)
					crearVentanaAnalogInput=true;
				arrayPIO[1]=true;
				sendCommand(generaComandoAnalogInput(N));
			}
		}// Computing commands for PIO3
		if (pioState.isCheckBoxSelected(3)){
			int N=3;
			int A=1;
			int C=pioState.getComboTypeState(3);
			int V,W;
			if(C==0){ //output node
				if(numNodosActivos==0){
					if(!noActiveNodesErrorAlreadyShown){
						JOptionPane.showMessageDialog(framePrincipal, "Outputs must be associated with an active node. There are none.", "No active nodes", JOptionPane.ERROR_MESSAGE );
						noActiveNodesErrorAlreadyShown=true;
					}
				}
				else{
					V=pioState.getComboLevelState(3);
					W=pioState.getComboEventState(3);
					String nn=pioState.getComboNodeState(3);
					if (nn.equals("M")) nn="1";
					sendCommand(generaComandoPIO(N,A,C,V,W,Integer.parseInt(nn)));
				}

			}
			else if(C==1){ //toggle command
				V=pioState.getComboLevelState(3);
				W=pioState.getComboEventState(3);
				sendCommand(generaComandoPIO(N,A,C,V,W));
			}
			else{ //Analog Input: the analog input chart must be shown
				if(!crearVentanaAnalogInput)
					crearVentanaAnalogInput=true;
				arrayPIO[2]=true;
				sendCommand(generaComandoAnalogInput(N));
			}
		}// Computing commands for PIO4
		if (pioState.isCheckBoxSelected(4)){
			int N=4;
			int A=1;
			int C=pioState.getComboTypeState(4);
			int V,W;
			if(C==0){ //output node
				if(numNodosActivos==0){
					if(!noActiveNodesErrorAlreadyShown){
						JOptionPane.showMessageDialog(framePrincipal, "Outputs must be associated with an active node. There are none.", "No active nodes", JOptionPane.ERROR_MESSAGE );
						noActiveNodesErrorAlreadyShown=true;
					}
				}
				else{
					V=pioState.getComboLevelState(4);
					W=pioState.getComboEventState(4);
					String nn=pioState.getComboNodeState(4);
					if (nn.equals("M")) nn="1";
					sendCommand(generaComandoPIO(N,A,C,V,W,Integer.parseInt(nn)));
				}

			}
			else if(C==1){ //toggle command
				V=pioState.getComboLevelState(4);
				W=pioState.getComboEventState(4);
				sendCommand(generaComandoPIO(N,A,C,V,W));
			}
			else{ //Analog Input: the analog input chart must be shown
				if(!crearVentanaAnalogInput)
					crearVentanaAnalogInput=true;
				arrayPIO[3]=true;
				sendCommand(generaComandoAnalogInput(N));
			}
		}// Computing commands for PIO5
		if (pioState.isCheckBoxSelected(5)){
			int N=5;
			int A=1;
			int C=pioState.getComboTypeState(5);
			int V,W;
			if(C==0){ //output node
				if(numNodosActivos==0){
					if(!noActiveNodesErrorAlreadyShown){
						JOptionPane.showMessageDialog(framePrincipal, "Outputs must be associated with an active node. There are none.", "No active nodes", JOptionPane.ERROR_MESSAGE );
						noActiveNodesErrorAlreadyShown=true;
					}
				}
				else{
					V=pioState.getComboLevelState(5);
					W=pioState.getComboEventState(5);
					String nn=pioState.getComboNodeState(5);
					if (nn.equals("M")) nn="1";
					sendCommand(generaComandoPIO(N,A,C,V,W,Integer.parseInt(nn)));
				}

			}
			else if(C==1){ //toggle command
				V=pioState.getComboLevelState(5);
				W=pioState.getComboEventState(5);
				sendCommand(generaComandoPIO(N,A,C,V,W));
			}
			else{ //Analog Input: the analog input chart must be shown
				if(!crearVentanaAnalogInput)
					crearVentanaAnalogInput=true;
				arrayPIO[4]=true;
				sendCommand(generaComandoAnalogInput(N));
			}

		}

		// Computing commands for Analog0
		if(pioState.isAnalogCheckBoxSelected(0)){  //analog checkbox is selected
			if(numNodosActivos==0){
				if(!noActiveNodesErrorAlreadyShown){
					JOptionPane.showMessageDialog(framePrincipal, "Outputs must be associated with an active node. There are none.", "No active nodes", JOptionPane.ERROR_MESSAGE );
					noActiveNodesErrorAlreadyShown=true;
				}
			}
			else{
				String nn= pioState.getAnalogNode(0);
				// "M" becomes "9" only for the technique lookup below, unlike the PIO outputs,
				// where "M" maps straight to "1".
				if (nn.equals("M")) nn="9";
				int T=pioState.getAnalogType(0);
				//THE TECHNIQUE OF THE NODE MUST BE CHECKED. PSA NODES CANNOT BE ASSIGNED TO AN ANALOG TYPE OUTPUT!!!
				String tecnicaNodo=null;
				try {
					// Uses nodesServices, which countActiveNodes assigns, so the count has to run
					// before this point. The node index is nn-1 because node IDs are one-based
					// here and zero-based in the node list. With "M" mapped to "9", index 8 is
					// looked up.
					tecnicaNodo = nodesServices.getNode(Integer.parseInt(nn)-1).getTechnic().getTechniqueID().getTechnic().getLongName().toLowerCase();
					// "9" only selects the node to inspect; the command itself is sent with node
					// 1.
					if(nn.equals("9")) nn="1";
				} catch (BusinessException e) {
					Register.getLogger().debug("Excepción tratando de coger el nodo");
				}
				// Stays null if the lookup threw; then nothing is sent and no dialog is shown,
				// only the debug log.
				if(tecnicaNodo!=null){
					// The name is lowercased first, so the "psa" and "fast" prefix checks ignore
					// case. Those techniques get an error dialog and no command.
					if(!tecnicaNodo.startsWith("psa") && !tecnicaNodo.startsWith("fast")){
						analog0Valid=true;
						sendCommand(generaComandoAnalogOutput(0, T, Integer.parseInt(nn)));
					}
					else{
						JOptionPane.showMessageDialog(framePrincipal,
								"Analog output is not available for analog output channel 1: " +
										"PSA and fast tecniques are not supported.", "Not valid tecnique", JOptionPane.ERROR_MESSAGE);
					}
				}
			}
		} // end analog0 checkbox

		// Computing commands for Analog1
		if(pioState.isAnalogCheckBoxSelected(1)){  //analog checkbox is selected
			if(numNodosActivos==0){
				if(!noActiveNodesErrorAlreadyShown){
					JOptionPane.showMessageDialog(framePrincipal, "Outputs must be associated with an active node. There are none.", "No active nodes", JOptionPane.ERROR_MESSAGE );
					noActiveNodesErrorAlreadyShown=true;
				}
			}
			else{
				String nn= pioState.getAnalogNode(1);
				if (nn.equals("M")) nn="9";
				int T=pioState.getAnalogType(1);
				//THE TECHNIQUE OF THE NODE MUST BE CHECKED. PSA NODES CANNOT BE ASSIGNED TO AN ANALOG TYPE OUTPUT!!!
				String tecnicaNodo=null;
				try {
					tecnicaNodo = nodesServices.getNode(Integer.parseInt(nn)-1).getTechnic().getTechniqueID().getTechnic().getLongName().toLowerCase();
					if(nn=="9") nn="1";
				} catch (BusinessException e) {
					Register.getLogger().debug("Excepción tratando de coger el nodo");
				}
				if(tecnicaNodo!=null){
					Register.getLogger().debug("Tecnica del nodo " + nn + ": "+ tecnicaNodo);
					if(!tecnicaNodo.startsWith("psa") && !tecnicaNodo.startsWith("fast")){
						analog1Valid=true;
						sendCommand(generaComandoAnalogOutput(1, T, Integer.parseInt(nn)));
					}
					else{
						JOptionPane.showMessageDialog(framePrincipal, "Analog output is not available for analog output channel 1: " +
								"PSA and fast tecniques are not supported.", "Not valid tecnique", JOptionPane.ERROR_MESSAGE );
					}
				}

			}
		}

		// crearVentanaAnalogInput==true. Se crea la ventana con el gráfico
		if(crearVentanaAnalogInput){
			// The chart is shown once, after all commands have been sent, with the flags for every
			// analog-input pin.
			MainFrame.getInstance().getPIOState().showAnalogInputChart(arrayPIO);
		}
	}

	/**
	 * Sends command to Potentiostat
	 * @param comando Command to be sent
	 */
	private void sendCommand(String comando) {
		try {
			// A write failure is only logged. The method carries on and later commands are still
			// sent.
			connectionServices.writeBytes(comando.getBytes());
			Register.getLogger().debug("Enviado comando "+comando);
		} catch (BusinessException e) {
			Register.getLogger().debug("Error enviando el comando "+comando);
		}
	}

	/**
	 * Checks how many nodes are active
	 * @return Number of active nodes
	 * @throws BusinessException
	 */
	private int countActiveNodes() throws BusinessException {
		nodesServices = new ServicesFactoryImpl().getNodesServices();

		ArrayList<String> idNodos = new ArrayList<String>();
		//Atributos del nodo
		Iterator<INode> iteradorNodos= null;
		try {
			iteradorNodos = nodesServices.getNodes();
		} catch (BusinessException e1) {
			Register.getLogger().debug("Error tratando de acceder a los nodos");
			throw e1;
		}

		INode nodo = null;
		while (iteradorNodos.hasNext()){
			nodo = iteradorNodos.next();

			// Disabled nodes and nodes that are part of a multinode are not counted.
			if (nodo.isEnable() && !nodo.isUsedInMultiNode()){
				int ID=nodo.getID()+1; //ID empieza por cero en la lógica del software, de uno en el firmware del nodo
				if (nodo instanceof SNodeMultiStatImpl || nodo instanceof SNodeMultiStatPImpl) 
					idNodos.add(Integer.toString(ID));
				else
					idNodos.add("M");  //Nodo interno de multinodo
			}				
		}
		// Only the size is used. "M" entries count as one node each, like numeric IDs.
		int numeroNodosActivos=idNodos.size();
		return numeroNodosActivos;
	}



	/**
	 * Generates a PIO command (output or toggle)
	 * @param N Pin number (1-5)
	 * @param A Port
	 * @param C Option (output, toggle command, analog input)
	 * @param V Option
	 * @param W Output option
	 * @return Command to be sent
	 */
	private String generaComandoPIO(int N, int A, int C, int V, int W){
		// Fields are joined with no separator, so each must be one digit. For example N=2, A=1,
		// C=1, V=0, W=1 gives "$O21101;". A value of 10 or more would shift every later field.
		String comando = new String("$O"+N+A+C+V+W+";");

		return comando;
	}
	/**
	 * Generates a PIO command (only for output command)
	 * @param N Pin number (1-5)
	 * @param A Port
	 * @param C Option (output, toggle command, analog input)
	 * @param V Option
	 * @param W Output option
	 * @param nn ID node
	 * @return Command to be sent
	 */
	private String generaComandoPIO(int N, int A, int C, int V, int W, int nn){
		// Same layout plus "@0" and the node ID. For example N=1, A=1, C=0, V=1, W=0, nn=3 gives
		// "$O11010@03;".
		String comando = new String("$O"+N+A+C+V+W+"@0"+nn+";");

		return comando;
	}

	/**
	 * Generates an analog input command
	 * @param N Pin number
	 * @return Command to be sent
	 */
	private String generaComandoAnalogInput(int N){
		// In the generaComandoPIO layout this reads as A=1, C=2, V=0, W=0 on node 1. For example
		// N=3 gives "$O31200@01;".
		String comando = new String("$O" + N + "1200@01;");

		return comando;
	}
	/**
	 * Generates an analog output command
	 * @param analogCH Analog number (0-1)
	 * @param T Type of command
	 * @param nn Node ID
	 * @return Command to be sent
	 */
	private String generaComandoAnalogOutput(int analogCH, int T, int nn){
		// For example analogCH=1, T=2, nn=4 gives "$IA12@04;".
		String comando = new String("$IA" + (analogCH) + T  + "@0" + nn + ";");

		return comando;
	}


}
