/*
 * Defines the string keys for the application's menus and menu items as public static final
 * constants, grouped by the section comments; the class holds no state and no behaviour. Because
 * each field is a String constant set from a literal, Java copies its value into every class that
 * reads it at compile time, so a changed value reaches those classes only once they are
 * recompiled. Each value differs from every other value in this class, and most values are the
 * constant's name in lower case.
 */
package com.fenlenix.gui;

public class MenuItems {
	
	//Menus
	public static final String CURVESMENU="curvesmenu";
	/**
	 * Like METHODMENU, VERSIONMENU, MANUALMENU and REPORTMENU further down, this value ends in
	 * menu. The class does not keep these apart from the item keys, so they must also stay
	 * distinct from every item value.
	 */
	public static final String MEASUREMENTSMENU="measurementsmenu";
	
	//File Menu
	public static final String PRINT="print";
	/**
	 * LOADMETHOD here, and RUN, PAUSE, STOP, CONNECT and DISCONNECT in the connection group, hold
	 * the same strings as the like-named constants in ToolBarButtons. Code reading either class
	 * therefore gets an equal key.
	 */
	public static final String SAVEVISIBLECURVES="savevisiblecurves";
	public static final String OPENFILEGRAPHIC="openfilegraphic";
	public static final String OVERLAYCURVES="overlaycurves";
	public static final String LOADMETHOD="loadmethod";
	public static final String LOADFILE="loadfile";
	public static final String EXIT="exit";
	
	//Connection Menu
	public static final String INFO="info";
	public static final String UPDATEFIRMWARE="updatefirmware";
	public static final String STOP="stop";
	public static final String PAUSE="pause";
	public static final String RUN="run";
	public static final String DISCONNECT="disconnect";
	public static final String CONNECT="connect";

	
	//Windows Menu
	public static final String AUTOSCALEDOMAIN="autoscaledomain";
	public static final String AUTOSCALERANGE="autoscalerange";
	public static final String AUTOSCALESECONDARY="autoscalesecondary";
	public static final String AUTOSCALEALLAXIS="autoscaleallaxis";
	public static final String MANUALSCALE="manualscale";
	public static final String SHOWGRID="showgrid";
	public static final String SHOWLEGEND="showlegend";
	public static final String BACKGROUNDCOLOR="backgroundcolor";
	public static final String LINEWIDTH="linewidth";
	public static final String THREEDPLOT="threedplot";
		
	//Curve Menu
	public static final String EXPORTCURVE="exportcurve";
	/**
	 * eraseallcurves is a prefix of most per-node erase-all values further down, such as
	 * eraseallcurvesnode1 and eraseallcurvesallnodes. Only a whole-string comparison tells them
	 * apart.
	 */
	public static final String ERASEALLCURVES="eraseallcurves";
	public static final String ERASESELECTEDCURVE="eraseselectedcurve";
	public static final String ERASENONVISIBLECURVES="erasenonvisiblecurves";
	public static final String COLORCURVE="colorcurve";
	
	//Measurements Menu
	public static final String ONCURVEMEASUREMENTTOOL="oncurvemeasurementtool";
	public static final String FREEMEASUREMENTTOOL="freemeasurementtool";
	public static final String STEPMEASUREMENTTOOL="stepmeasurementtool";
	public static final String AUTOMAITCMEASUREMENTTOOL="automaticmeasurementtool";
	
	public static final String CLEARMEASUREMENTS="clearmeasurements";
	public static final String CLEARCURVEMEASUREMENTS="clearcurvemeasurements";
	public static final String EXPORTMEASUREMENTS="exportmeasurements";
	
	public static final String EXPANDALLMEASUREMENTS="expandallmeasurements";
	public static final String COLLAPSEALLMEASUREMENTS="collapseallmeasurements";

	//Help Menu
	public static final String SCRIPTEDITOR="scripteditor";
	public static final String CONFIGDETERMINATION="configdetermination";
	public static final String USERMANUAL8000="usermanual8000";
	public static final String USERMANUAL400="usermanual400";
	public static final String ABOUT="about";
	/**
	 * The Help Menu heading is only placement. Nothing in this class ties a constant to a menu,
	 * and the keys from here on include perspective and curve-name keys.
	 */
	public static final String REMOVECURVESONRUN="removecurvesonrun";
	public static final String CHANGECURVENAME="changecurvename";
	/**
	 * RESETPERSPECTIVE, MOSAICPERSPECTIVE and TABSPERSPECTIVE have equal strings in
	 * ToolBarButtons; NETBOOKPERSPECTIVE has none there.
	 */
	public static final String RESETPERSPECTIVE="resetperspective";
	public static final String MOSAICPERSPECTIVE="mosaicperspective";
	public static final String NETBOOKPERSPECTIVE="netbookperspective";
	public static final String TABSPERSPECTIVE="tabsperspective";
    /**
     * The value is just primitives, shorter than the name, so a search for the name's other words
     * will not find it.
     */
    public static final String PRIMITIVESOFCURVE="primitives";	
    public static final String MANUALCONTROL="manualcontrol";	
    
	
	public static final String METHODMENU="methodmenu"; 
	public static final String VERSIONMENU="versionmenu"; 
	public static final String MANUALMENU="manualmenu"; 
	

	
	//NetChart Menu
	public static final String VISIBILITYSELECTEDCURVE="visibilityselectedcurve";
	/**
	 * Each non-visible value contains its visible counterpart: nonvisibleallcurves contains
	 * visibleallcurves, and likewise for the but-this pair. A contains or endsWith check on the
	 * visible key would therefore match both.
	 */
	public static final String VISIBLEALLCURVES="visibleallcurves";
	public static final String NONVISIBLEALLCURVES="nonvisibleallcurves";
	public static final String VISIBLEALLCURVESBUTTHIS="visibleallcurvesbutthis";
	public static final String NONVISIBLEALLCURVESBUTTHIS="nonvisibleallcurvesbutthis";
	public static final String EXPORTALLGRAPHICWINDOWCURVES="exportallgraphicwindowcurves";
	
	//Erase curves per node
	public static final String ERASENONVISIBLECURVESNODE0="erasenonvisilecurvesnode0";
	/**
	 * This family has ten keys: node suffixes 0 to 7, then m, then one for all nodes. The
	 * erase-all family below uses the same ten suffixes.
	 */
	public static final String ERASENONVISIBLECURVESNODE1="erasenonvisilecurvesnode1";
	public static final String ERASENONVISIBLECURVESNODE2="erasenonvisilecurvesnode2";
	public static final String ERASENONVISIBLECURVESNODE3="erasenonvisilecurvesnode3";
	public static final String ERASENONVISIBLECURVESNODE4="erasenonvisilecurvesnode4";
	public static final String ERASENONVISIBLECURVESNODE5="erasenonvisilecurvesnode5";
	public static final String ERASENONVISIBLECURVESNODE6="erasenonvisilecurvesnode6";
	public static final String ERASENONVISIBLECURVESNODE7="erasenonvisilecurvesnode7";
	public static final String ERASENONVISIBLECURVESNODEM="erasenonvisilecurvesnodem";
	public static final String ERASENONVISIBLECURVESALLNODES="erasenonvisilecurvesallnodes";
	public static final String ERASEALLCURVESNODE0="eraseallecurvesnode0";
	public static final String ERASEALLCURVESNODE1="eraseallcurvesnode1";
	public static final String ERASEALLCURVESNODE2="eraseallcurvesnode2";
	public static final String ERASEALLCURVESNODE3="eraseallcurvesnode3";
	public static final String ERASEALLCURVESNODE4="eraseallcurvesnode4";
	public static final String ERASEALLCURVESNODE5="eraseallcurvesnode5";
	public static final String ERASEALLCURVESNODE6="eraseallcurvesnode6";
	public static final String ERASEALLCURVESNODE7="eraseallcurvesnode7";
	public static final String ERASEALLCURVESNODEM="eraseallcurvesnodem";
	public static final String ERASEALLCURVESALLNODES="eraseallcurvesallnodes";
	
	//PSAType
	public static final String PSATYPEGRAPH="psatypegraph";
	
	//Derivative
	public static final String DERIVATIVECURVE="derivativecurve";
	
	//Create Manual Baseline
	public static final String CREATEBASELINECURVE="createbaselinecurve";
	
	//Remove Manual Baseline
	public static final String REMOVEBASELINECURVE="removebaselinecurve";
	
	//Substract Manual Baseline From Curve
	public static final String SUBSTRACTBASELINECURVE="substractbaseline";
	
	//Manual Connect Device (re-connect)
	public static final String MANUALCONNECTDEVICE="manualconnectdevice";
	
	//Battery level
	public static final String BATTERYLEVEL="viewbatterylevel";
	
	//Deferred times
	public static final String DEFERREDTIMES="deferredtimes";
	
	//Deferred Run
	public static final String DEFERREDRUN="deferredrun";

	//Save chart as image
	public static final String SAVEGRAPHICAS="savegraphicas";
	
	
	
	//Tafel analysis
	public static final String TAFELANALYSIS="tafelanalysis";
	//Tafel set parameters
	public static final String TAFELSETPARAMETERS="tafelsetparameters";
	
	//Axis configuration
	public static final String CONFIGAXIS="configaxis";
	
	//Change chart title
	public static final String CHANGECHARTTITLE="changecharttitle";
	
	
	
	//TEST VIVA LIBRARIES
	public static final String TESTVIVALIBRARY1="testvivalibrary1";
	public static final String TESTVIVALIBRARY2="testvivalibrary2";
	
	//Run panel test
	public static final String TESTRUNPANEL="testrunpanel";
	
	
	//=======NEW MENU=========================================
	
	public static final String LOADDETERMINATION="loaddetermination";
	public static final String RECALCULATE="recalculate";
	/**
	 * The value reads substanceslabels, with its words in a different order from the name.
	 */
	public static final String SHOWSUBSTANCESLABEL="substanceslabels";
	public static final String SHOWBASELINE="showbaseline";
	public static final String SHOWRAWDATA="showrawdata";
	public static final String NEWMETHOD="newmethod";
	public static final String SHORTREPORT = "shortreport";
	public static final String EXTENDEDREPORT ="extendedreport";
	/**
	 * Each save-as value is the plain save value with as appended, so savedetermination is a
	 * prefix of savedeterminationas and savemethod of savemethodas. Compare these as whole
	 * strings.
	 */
	public static final String SAVEDETERMINATIONAS ="savedeterminationas";
	public static final String SAVEMETHODAS ="savemethodas";
	public static final String SAVEDETERMINATION="savedetermination";
	public static final String SAVEMETHOD="savemethod";
	
	public static final String REPORTMENU="reportmenu";
	
	public static final String SERVICE="service";
	public static final String VERIFICATION="verification";
	public static final String SETSERIAL="setserial";
	public static final String TESTSERIAL = "testserial";
}
