/*
 * Holds one configured measurement technique: its identity, fixed potential limits, free text
 * fields, and three groups of named parameters (pretreatment, common, and one map per channel),
 * each keyed by parameter name. Parameter getters return sorted copies, while the setters write
 * into the stored parameter objects, so editing a returned parameter leaves the technique
 * unchanged. The selected graph must come from the array of allowed graph types, and tafel
 * switches between that array's first and last entries. Each check method records a validity flag,
 * and areCorrectParameters combines those flags, so it reflects only the most recent checks.
 */
package com.fenlenix.impl.dropview.model.technic;

import com.fenlenix.dropview.model.node.IUserParametersChecker;
import com.fenlenix.dropview.model.technic.IParameter;
import com.fenlenix.dropview.model.technic.ITechnic;
import com.fenlenix.dropview.model.technic.ITypeGraph;
import com.fenlenix.dropview.utils.Register;
import com.fenlenix.gui.utils.PersistenceUtils;
import com.fenlenix.impl.dropview.business.BusinessException;
import com.fenlenix.impl.dropview.model.technic.graph.TypeGraphAImpl;
import com.fenlenix.impl.dropview.model.technic.graph.TypeGraphBImpl;
import com.fenlenix.impl.dropview.model.technic.graph.TypeGraphCImpl;
import com.fenlenix.impl.dropview.model.technic.graph.TypeGraphDImpl;
import com.fenlenix.impl.dropview.model.technic.graph.TypeGraphEnum;
import com.fenlenix.impl.dropview.model.technic.graph.TypeGraphGImpl;
import com.fenlenix.impl.dropview.model.technic.graph.TypeGraphHImpl;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.ResourceBundle;

/**
 * Implementacion de @ITechnic.
 */
public class TechnicImpl implements ITechnic {
	/** La identificacion de la tecnica. */
	private TechniqueID techniqueID;

	/** Descripcion del sensor. */
	private String sensor;

	/** Descripcion de la muestra. */
	private String sample;

	/** Valor entredo por el usuario. */
	private float value;

	/** tafel. */
	private boolean tafel;

	/** Potencial máximo. */
	private float maxPotentialInV;

	/** Potencial mínimo. */
	private float minPotentialInV;

	/** Cell on. */
	private boolean cellOn;

	/** Stand by potential. */
	private boolean standByPotential;

	/** Stand by potential value. */
	private float standByPotentialValue;

	/** Parametros de pretratamiento. */
	private Map<String, IParameter> pretreatmentUserParameters;

	/** Parametros de usuario comunes para todos los canales. */
	private Map<String, IParameter> commonUserParameters;
	
	/** Parametros de usuario especificos para cada canal. */
	private List<Map<String, IParameter>> channelParameters;

	/** intervalo de muestreo. */
	private float interval;
	/** tipo de grafica seleccionado. */
	private ITypeGraph typeGraph;

	/** tipos de graficos que necesita la tecnica. */
	private TypeGraphEnum[] availableTypeGraphs;

	/** Clase para validar. */
	private IUserParametersChecker userParameterChecker;

	/** Son correctos los common user parameters. */
	private boolean areCorrectCommonUserParameters;

	/** Son correctos los pretreatment user parameters. */
	private boolean areCorrectPretreatmenUserParameters;

	/** Son correctos los channel user parameters. */
	private boolean areCorrectChannelUserParameters;

	/** Idioma de la aplicacion. */
	private ResourceBundle messages;

	/**
	 * Constructor de la clase, no puede ser una tecnica vacia.
	 *
	 * @param techniqueID id de la tecnica.
	 * @param pretreatmentParameters Parametros de pretratamiento.
	 * @param commonUserParameters Parametros de usuario comunes.
	 * @param channelUserParameters Parametros de usuario para cada canal.
	 * @param availableTypeGraphs Tipos de grafico posibles.
	 * @param userParameterChecker Clase de la tecnica para poder comprobar los parametros dependientes.
	 * @param maxPotentialInV Potencial maximo.
	 * @param minPotentialInV Potencial minimo.
	 * @throws BusinessException si alguno de los parametros es null o no hay tipos de grafico.
	 */
	public TechnicImpl(final TechniqueID techniqueID, final Map<String, IParameter> pretreatmentParameters,
			final Map<String, IParameter> commonUserParameters, final Map<String, IParameter> channelUserParameters,
			final TypeGraphEnum[] availableTypeGraphs, final IUserParametersChecker userParameterChecker, final float maxPotentialInV,
			final float minPotentialInV)
			throws BusinessException {
		// Checks run in order: null ID, then a missing pretreatment or common map, then an empty
		// graph array; channelUserParameters and userParameterChecker are not required here.
		if (techniqueID == null) {
			throw new BusinessException("ID null");
		} else if (pretreatmentParameters == null || commonUserParameters == null) {
			throw new BusinessException("The pretreatment or user parameters is null");
		} else if (availableTypeGraphs.length < 1) {
			throw new BusinessException("There are no available graphic types");
		} else {
			this.techniqueID = techniqueID;
			// Both cell options start off, so the exclusion kept by setCellOn and
			// setStandByPotential holds from the start.
			this.cellOn = false;
			this.standByPotential = false;
			this.standByPotentialValue = 0;
			this.maxPotentialInV = maxPotentialInV;
			this.minPotentialInV = minPotentialInV;
			this.sensor = "";
			this.sample = "";
			this.value = 0;
			this.tafel = false;
			// The maps passed in are stored by reference, not copied, so changes made through the
			// setters also show in the caller's maps.
			this.pretreatmentUserParameters = pretreatmentParameters;
			this.commonUserParameters = commonUserParameters;
			this.userParameterChecker = userParameterChecker;
			// A capacity of 2 is only an initial size. A null channelUserParameters leaves the
			// list empty, and setNumChannels then refuses to add channels because it copies from
			// the last existing one.
			this.channelParameters = new ArrayList<Map<String, IParameter>>(2);
			if (channelUserParameters != null) {
				this.channelParameters.add(channelUserParameters);
			}
			// The sampling interval starts at 1 until setInterval changes it.
			this.interval = 1;
			this.availableTypeGraphs = availableTypeGraphs;
			// The first allowed graph becomes the default. It always passes the availability
			// check, so this throws only if that value falls to the default branch of
			// setTypeGraph.
			this.setTypeGraph(availableTypeGraphs[0]);
			// Validity flags start true, so areCorrectParameters reports true until a check method
			// finds an error.
			this.areCorrectCommonUserParameters = true;
			this.areCorrectPretreatmenUserParameters = true;
			this.areCorrectChannelUserParameters = true;

			// The bundle supplies the localized "errorparameterrange" prefix that the check
			// methods put in front of each range message.
			this.messages = PersistenceUtils.getInstance().getMessages();
		}
	}

	/**
	 * Constructor de copia.
	 *
	 * @param technic Tecnica a copiar.
	 * @throws BusinessException the business exception
	 */
	public TechnicImpl(final ITechnic technic) throws BusinessException {
		// After the null check, every field is rebuilt from the source's interface getters, so any
		// ITechnic can be copied.
		if (technic == null) {
			throw new BusinessException("Copy constructor: The technique is null.");
		}

		// A new TechniqueID is built from the source's one, so the copy does not share that
		// object.
		this.techniqueID = new TechniqueID(technic.getTechniqueID());
		this.cellOn = technic.isCellOn();
		this.standByPotential = technic.isStandByPotential();
		this.standByPotentialValue = technic.getStandByPotentialValue();
		this.maxPotentialInV = technic.getMaxPotentialInV();
		this.minPotentialInV = technic.getMinPotentialInV();
		this.sensor = technic.getSensor();
		this.sample = technic.getSample();
		this.value = technic.getValue();
		this.interval = technic.getInterval();
		this.tafel = technic.getTafel();
		this.pretreatmentUserParameters = new HashMap<String, IParameter>();
		this.commonUserParameters = new HashMap<String, IParameter>();
		this.channelParameters = new ArrayList<Map<String, IParameter>>(2);

		// Parameter lists from the source are keyed by name again in fresh maps. When the source
		// is a TechnicImpl, its getters already return UserParameterImpl copies, so the two
		// techniques don't share parameter objects.
		for (IParameter parameter : technic.getPretreatmentUserParameters()) {
			pretreatmentUserParameters.put(parameter.getName(), parameter);
		}

		for (IParameter parameter : technic.getCommonUserParameters()) {
			commonUserParameters.put(parameter.getName(), parameter);
		}

		// Builds one map per source channel, in index order, so channel i of the copy matches
		// channel i of the source.
		for (int i = 0; i < technic.getNumChannels(); i++) {
			Map<String, IParameter> auxiliarMap = new HashMap<String, IParameter>();
			List<IParameter> parameters = technic.getChannelUserParameters(i);
			for (IParameter p : parameters) {
				auxiliarMap.put(p.getName(), p);
			}
			channelParameters.add(auxiliarMap);
		}

		// The allowed graph array is copied element by element. The selected graph is rebuilt from
		// its enum value through setTypeGraph rather than shared.
		this.availableTypeGraphs = new TypeGraphEnum[technic.getAvailableTypeGraphs().length];
		System.arraycopy(technic.getAvailableTypeGraphs(), 0, this.availableTypeGraphs, 0, technic.getAvailableTypeGraphs().length);
		this.setTypeGraph(technic.getTypeGraph().getTypeGraph());
		this.areCorrectCommonUserParameters = true;
		this.areCorrectPretreatmenUserParameters = true;
		this.areCorrectChannelUserParameters = true;
		// The checker is reachable only through the concrete class; for any other ITechnic the
		// field keeps its default null.
		if (technic instanceof TechnicImpl) {
			this.userParameterChecker = ((TechnicImpl) technic).userParameterChecker;
		}
		this.messages = PersistenceUtils.getInstance().getMessages();
	}

	/**
	 * {@inheritDoc}
	 *
	 * @see com.fenlenix.dropview.model.technic.ITechnic#getMaxPotentialInV()
	 */
	@Override
	public float getMaxPotentialInV() {
		return this.maxPotentialInV;
	}

	/**
	 * {@inheritDoc}
	 *
	 * @see com.fenlenix.dropview.model.technic.ITechnic#getMinPotentialInV()
	 */
	@Override
	public float getMinPotentialInV() {
		return this.minPotentialInV;
	}

	/**
	 * @see com.fenlenix.dropview.model.technic.ITechnic#getInterval()
	 */
	@Override
	public float getInterval() {
		return this.interval;
	}

	/**
	 * @see com.fenlenix.dropview.model.technic.ITechnic#setInterval(float)
	 */
	@Override
	public void setInterval(float interval) {
		this.interval = interval;
	}

	/**
	 * @see com.fenlenix.dropview.model.technic.ITechnic#getSensor()
	 */
	@Override
	public String getSensor() {
		return this.sensor;
	}

	/**
	 * @see com.fenlenix.dropview.model.technic.ITechnic#setSensor(java.lang.String)
	 */
	@Override
	public void setSensor(String sensor) {
		this.sensor = sensor;
	}

	/**
	 * @see com.fenlenix.dropview.model.technic.ITechnic#getPretreatmentUserParameters()
	 */
	@Override
	public List<IParameter> getPretreatmentUserParameters() {
		// Each stored parameter is wrapped in a new UserParameterImpl and the list is sorted with
		// ParameterComparator, so callers get an ordered snapshot whose edits do not reach this
		// technique. If a copy throws, the error is logged at debug level and the loop stops,
		// returning only the parameters copied so far, still sorted.
		List<IParameter> copy = new ArrayList<IParameter>(pretreatmentUserParameters.size());
		try {
			for (IParameter p : pretreatmentUserParameters.values()) {
				copy.add(new UserParameterImpl(p));
			}
		} catch (BusinessException e) {
			Register.getLogger().debug(e.getMessage());
		}
		Collections.sort(copy, new ParameterComparator());
		
		return copy;
	}

	/**
	 * @see com.fenlenix.dropview.model.technic.ITechnic#getCommonUserParameters()
	 */
	@Override
	public List<IParameter> getCommonUserParameters() {
		// Uses the same copy, log and sort steps as the pretreatment list, applied to the common
		// parameters.
		List<IParameter> copy = new ArrayList<IParameter>(commonUserParameters.size());
		try {
			for (IParameter p : commonUserParameters.values()) {
				copy.add(new UserParameterImpl(p));
			}
		} catch (BusinessException e) {
			Register.getLogger().debug(e.getMessage());
		}
		Collections.sort(copy, new ParameterComparator());		
		
		return copy;
	}

	/**
	 * @see com.fenlenix.dropview.model.technic.ITechnic#setCommonUserParameter(java.lang.String, float)
	 */
	@Override
	public void setCommonUserParameter(String paramName, float value) throws BusinessException {
		// Unlike the getters, this writes into the stored parameter itself, so later copies and
		// checks see the new value. No range check is made here; checkCommonUserParameters reports
		// out-of-range values later.
		if (!commonUserParameters.containsKey(paramName)) {
			throw new BusinessException("The paramName \"" + paramName + "\" doesn't exist.");
		} else {
			commonUserParameters.get(paramName).setValue(value);
		}
	}

	/**
	 * @see com.fenlenix.dropview.model.technic.ITechnic#setPretreatmentUserParameter(java.lang.String, float)
	 */
	@Override
	public void setPretreatmentUserParameter(String paramName, float value) throws BusinessException {
		// Follows the same lookup-then-write rule as setCommonUserParameter, applied to the
		// pretreatment map.
		if (!pretreatmentUserParameters.containsKey(paramName)) {
			throw new BusinessException("The paramName \"" + paramName + "\" doesn't exist.");
		} else {
			pretreatmentUserParameters.get(paramName).setValue(value);
		}
	}

	/**
	 * @see com.fenlenix.dropview.model.technic.ITechnic#getPretreatmentParameter(java.lang.String)
	 */
	@Override
	public IParameter getPretreatmentParameter(String paramName) throws BusinessException {
		// Returns a copy, so changing it does not alter the stored parameter;
		// setPretreatmentUserParameter is the way to do that.
		if (!pretreatmentUserParameters.containsKey(paramName)) {
			throw new BusinessException("The paramName \"" + paramName + "\" doesn't exist.");
		}

		return new UserParameterImpl(pretreatmentUserParameters.get(paramName));
	}

	/**
	 * @see com.fenlenix.dropview.model.technic.ITechnic#getCommonUserParameter(java.lang.String)
	 */
	@Override
	public IParameter getCommonUserParameter(String paramName) throws BusinessException {
		// Same rule as getPretreatmentParameter: an unknown name throws, and a known one comes
		// back as a copy.
		if (!commonUserParameters.containsKey(paramName)) {
			throw new BusinessException("The paramName \"" + paramName + "\" doesn't exist.");
		}

		return new UserParameterImpl(commonUserParameters.get(paramName));
	}

	/**
	 * ToString method.
	 *
	 * @return Una vista "texto" de la tecnica.
	 */
	@Override
	public String toString() {
		// The sensor text is printed under the label "info", and the parameter maps use their own
		// toString; for channels only the count is shown.
		StringBuilder b = new StringBuilder();
		b.append("TechnicImpl [id=");
		b.append(this.techniqueID.getId());
		b.append(", info=");
		b.append(sensor);
		b.append(", name=");
		b.append(this.techniqueID.getTechnic().name());
		b.append(", channels=");
		b.append(this.channelParameters.size());
		b.append(", pretreatmentUserParameters=");
		b.append(pretreatmentUserParameters);
		b.append(", userParameters=");
		b.append(this.commonUserParameters);
		b.append("]");

		return b.toString();
	}

	/**
	 * @see com.fenlenix.dropview.model.technic.ITechnic#getChannelUserParameter(java.lang.String, int)
	 */
	@Override
	public IParameter getChannelUserParameter(String paramName, int channel) throws BusinessException {
		// A single condition covers a negative index, an index past the last channel and a name
		// the channel lacks. With two channels, channel 2 throws and channel 1 is looked up.
		if (channel < 0 || channel >= this.channelParameters.size() || !channelParameters.get(channel).containsKey(paramName)) {
			throw new BusinessException("The channel \"" + channel + "\" or parameter's name \"" + paramName + "\" not exist.");
		}
		return new UserParameterImpl(channelParameters.get(channel).get(paramName));
	}

	/**
	 * @see com.fenlenix.dropview.model.technic.ITechnic#getChannelUserParameters(int)
	 */
	@Override
	public List<IParameter> getChannelUserParameters(int channel) throws BusinessException {
		// Valid indices run from 0 to getNumChannels() minus 1. The result is a sorted copy built
		// the same way as the common list, with the same logging if a copy fails.
		if (channel < 0 || channel >= this.channelParameters.size()) {
			throw new BusinessException("The channel \"" + channel + "\" not exist.");
		} else {
			List<IParameter> copy = new ArrayList<IParameter>(channelParameters.get(channel).size());
			try {
				for (IParameter p : channelParameters.get(channel).values()) {
					copy.add(new UserParameterImpl(p));
				}
			} catch (BusinessException e) {
				Register.getLogger().debug(e.getMessage());
			}
			Collections.sort(copy, new ParameterComparator());
			return copy;
		}
	}

	/**
	 * @see com.fenlenix.dropview.model.technic.ITechnic#setChannelUserParameter(java.lang.String, float, int)
	 */
	@Override
	public void setChannelUserParameter(String paramName, float value, int channel) throws BusinessException {
		try {
			// A bad channel index or an unknown name is reported as a BusinessException, and no
			// value changes.
			channelParameters.get(channel).get(paramName).setValue(value);
		} catch (Exception e) {
			Register.getLogger().debug("");
			// Any exception from the lookup or from setValue becomes this BusinessException. The
			// logged text is empty and the original exception is not attached, so only this
			// message reaches the caller.
			throw new BusinessException("The channel \"" + channel + "\" or parameter's name \"" + paramName + "\" not exist.");
		}
	}

	/**
	 * Cambia el numero de canales, copiando los parametros del ultimo canal o eliminando los sobrantes.
	 *
	 * @param value Numero de canales.
	 * @throws BusinessException si no hay canales o el numero es menor que 1.
	 */
	public void setNumChannels(int value) throws BusinessException {
		// An empty list is rejected first because growing copies the last channel, which must
		// exist.
		if (this.channelParameters.size() <= 0) {
			throw new BusinessException("The number of channels is 0");
		} else if (value < 1) {
			throw new BusinessException("The number of channels can't be < 1");
		} else if (this.channelParameters.size() < value) {
			// Example: with one channel and a value of 3, channel 1 gets copies of channel 0's
			// parameters, then channel 2 gets copies of channel 1's. New channels therefore start
			// with the last channel's current values but hold their own objects. If a copy throws,
			// the channels already added stay in place.
			while (this.channelParameters.size() < value) {
				Map<String, IParameter> channelParams = new HashMap<String, IParameter>();
				for (IParameter p : channelParameters.get(channelParameters.size() - 1).values()) {
					channelParams.put(p.getName(), new UserParameterImpl(p));
				}
				this.channelParameters.add(channelParams);
			}
		} else if (this.channelParameters.size() > value) {
			// Shrinking drops channels from the end, so lower indices keep their parameters; an
			// equal count changes nothing.
			while (this.channelParameters.size() > value) {
				this.channelParameters.remove(this.channelParameters.size() - 1);
			}
		}
	}

	/**
	 * @see com.fenlenix.dropview.model.technic.ITechnic#getNumChannels()
	 */
	@Override
	public int getNumChannels() {
		return channelParameters.size();
	}

	/**
	 * @see com.fenlenix.dropview.model.technic.ITechnic#getSample()
	 */
	@Override
	public String getSample() {
		return this.sample;
	}

	/**
	 * @see com.fenlenix.dropview.model.technic.ITechnic#setSample(java.lang.String)
	 */
	@Override
	public void setSample(String sample) {
		this.sample = sample;
	}

	/**
	 * @see com.fenlenix.dropview.model.technic.ITechnic#getTypeGraph()
	 */
	@Override
	public ITypeGraph getTypeGraph() {
		return this.typeGraph;
	}

	/**
	 * @see com.fenlenix.dropview.model.technic.ITechnic#setTypeGraph(com.fenlenix.impl.dropview.model.technic.graph.TypeGraphEnum)
	 */
	@Override
	public void setTypeGraph(TypeGraphEnum graphType) throws BusinessException {
		// An unsupported type still replaces the current graph with TypeGraphAImpl before
		// throwing, so after a failed call the selected graph is the A type even when A is not in
		// the allowed array.
		if (!isAvailableTypeGraph(graphType)) {
			this.typeGraph = new TypeGraphAImpl();
			throw new BusinessException("The graph type is not supported for this technique.");
		}
		// Each call builds a new graph object, and the previous one is replaced rather than
		// reused.
		switch (graphType) {
			case A:
				this.typeGraph = new TypeGraphAImpl();
				break;
			case B:
				this.typeGraph = new TypeGraphBImpl();
				break;
			case C:
				this.typeGraph = new TypeGraphCImpl();
				break;
			case D:
				this.typeGraph = new TypeGraphDImpl();
				break;
			case G:
				this.typeGraph = new TypeGraphGImpl();
				break;
			case H:
				this.typeGraph = new TypeGraphHImpl();
				break;
			// Values outside the six listed cases also fall back to TypeGraphAImpl and throw.
			default:
				this.typeGraph = new TypeGraphAImpl();
				throw new BusinessException("The graph type not exist");
		}
	}

	/**
	 * @see com.fenlenix.dropview.model.technic.ITechnic#isAvailableTypeGraph(com.fenlenix.impl.dropview.model.technic.graph.TypeGraphEnum)
	 */
	@Override
	public boolean isAvailableTypeGraph(final TypeGraphEnum graphType) {
		// Runs a linear scan comparing enum identity. A null graphType matches no non-null entry,
		// so setTypeGraph(null) throws a BusinessException before it reaches the switch.
		for (int i = 0; i < this.availableTypeGraphs.length; i++) {
			if (graphType == this.availableTypeGraphs[i]) {
				return true;
			}
		}

		return false;
	}

	/**
	 * @see com.fenlenix.dropview.model.technic.ITechnic#getAvailableTypeGraphs()
	 */
	@Override
	public TypeGraphEnum[] getAvailableTypeGraphs() {
		// Returns the stored array itself, so a caller writing into it changes which types
		// isAvailableTypeGraph accepts.
		return this.availableTypeGraphs;
	}

	/**
	 * @see com.fenlenix.dropview.model.technic.ITechnic#getValue()
	 */
	@Override
	public float getValue() {
		return this.value;
	}

	/**
	 * @see com.fenlenix.dropview.model.technic.ITechnic#setValue(float)
	 */
	@Override
	public void setValue(float value) {
		this.value = value;
	}

	/**
	 * @see com.fenlenix.dropview.model.technic.ITechnic#getTafel()
	 */
	@Override
	public boolean getTafel() {
		return this.tafel;
	}

	/**
	 * @see com.fenlenix.dropview.model.technic.ITechnic#setTafel(boolean)
	 */
	@Override
	public void setTafel(boolean tafel) {
		this.tafel = tafel;
		// Turning tafel on selects the last allowed graph type, and turning it off selects the
		// first; with allowed types [A, C], true gives C and false gives A. Any BusinessException
		// is printed rather than passed on, and tafel keeps the new value either way.
		if (tafel) {
			try {
				this.setTypeGraph(this.availableTypeGraphs[this.availableTypeGraphs.length - 1]);
			} catch (BusinessException e) {
				e.printStackTrace();
			}
		} else {
			try {
				this.setTypeGraph(this.availableTypeGraphs[0]);
			} catch (BusinessException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * @see com.fenlenix.dropview.model.technic.ITechnic#checkCommonUserParameters()
	 */
	@Override
	public List<ErrorParameter> checkCommonUserParameters() throws BusinessException {
		// Range errors are gathered from every common parameter first, then the checker's errors
		// are appended, and the flag is set from the combined list.
		List<ErrorParameter> incorrectParameters = new ArrayList<ErrorParameter>();
		for (IParameter parameter : this.commonUserParameters.values()) {
			if (!parameter.isCorrectParameter()) {
				ErrorParameter e;
				// FREQ limits are cast to int, dropping decimals; for limits 10.0 and 100.5 the
				// message shows [10 ... 100].
				if (parameter.getName().equals(UserParameters.FREQ.getName())) {
					e = new ErrorParameter(parameter.getName(), messages.getString("errorparameterrange") + " "
							+ parameter.getDescription() + " [" + (int) parameter.getMinimun() + " ... "
							+ (int) parameter.getMaximun() + "]");
				} else {

					e = new ErrorParameter(parameter.getName(), messages.getString("errorparameterrange") + " "
							+ parameter.getDescription() + " [" + parameter.getMinimun() + " ... " + parameter.getMaximun()
							+ "]");
				}
				// TPULS replaces whichever message was built above and shows its limits divided by
				// 1000; limits 5 and 1000 print as [0.005 ... 1.0].
				if (parameter.getName().equals(UserParameters.TPULS.getName())) {
					e = new ErrorParameter(parameter.getName(), messages.getString("errorparameterrange") + " "
							+ parameter.getDescription() + " [" + (parameter.getMinimun() / 1000.0) + " ... "
							+ (parameter.getMaximun() / 1000.0) + "]");
				}

				incorrectParameters.add(e);

			}
		}

		// The checker receives this whole technique, so it sees the current values of every
		// parameter group.
		incorrectParameters.addAll(userParameterChecker.checkParameters(this));

		// The flag reflects only this latest call and feeds areCorrectParameters.
		if (incorrectParameters.size() > 0) {
			this.areCorrectCommonUserParameters = false;
		} else {
			this.areCorrectCommonUserParameters = true;
		}

		return incorrectParameters;
	}

	/**
	 * @see com.fenlenix.dropview.model.technic.ITechnic#checkPretreatmentUserParameters()
	 */
	@Override
	public List<ErrorParameter> checkPretreatmentUserParameters() {
		// Uses the same range reporting as the common check but calls no checker, so only each
		// parameter's own range is tested.
		List<ErrorParameter> incorrectParameters = new ArrayList<ErrorParameter>();
		for (IParameter parameter : this.pretreatmentUserParameters.values()) {
			if (!parameter.isCorrectParameter()) {
				ErrorParameter e;
				// TEQUIL, TCOND and TDEP show their limits as whole numbers; every other
				// pretreatment parameter shows them unchanged.
				if (!parameter.getName().equals(UserParameters.TEQUIL.getName())
						&& !parameter.getName().equals(UserParameters.TCOND.getName())
						&& !parameter.getName().equals(UserParameters.TDEP.getName())) {
					e = new ErrorParameter(parameter.getName(), messages.getString("errorparameterrange") + " "
							+ parameter.getDescription() + " [" + parameter.getMinimun() + " ... " + parameter.getMaximun()
							+ "]");

				} else {
					e = new ErrorParameter(parameter.getName(), messages.getString("errorparameterrange") + " "
							+ parameter.getDescription() + " [" + (int) parameter.getMinimun() + " ... "
							+ (int) parameter.getMaximun() + "]");
				}
				incorrectParameters.add(e);
			}
		}
		if (incorrectParameters.size() > 0) {
			this.areCorrectPretreatmenUserParameters = false;
		} else {
			this.areCorrectPretreatmenUserParameters = true;
		}
		return incorrectParameters;
	}

	/**
	 * @see com.fenlenix.dropview.model.technic.ITechnic#checkChannelUserParameters(int)
	 */
	@Override
	public List<ErrorParameter> checkChannelUserParameters(int channel) throws BusinessException {
		List<ErrorParameter> incorrectParameters = new ArrayList<ErrorParameter>();
		// The channel index is not checked here, so an out-of-range value raises
		// IndexOutOfBoundsException from List.get instead of a BusinessException.
		for (IParameter parameter : channelParameters.get(channel).values()) {
			if (!parameter.isCorrectParameter()) {
				// For the CV technique, a range failure on EVTX2 is not reported by this loop.
				if (!(this.getTechniqueID().getTechnic() == TechnicEnum.CV && parameter.getName().equals(
						UserParameters.EVTX2.getName()))) {
					incorrectParameters
					.add(new ErrorParameter(parameter.getName(), messages.getString("errorparameterrange") + " "
							+ parameter.getDescription() + " [" + parameter.getMinimun() + " ... "
							+ parameter.getMaximun() + "]"));
				}
			}
		}

		// Adds the checker's errors for this channel. The channel flag below is overwritten on
		// each call, so it describes only the channel checked last.
		incorrectParameters.addAll(userParameterChecker.checkParameters(this, channel));

		if (incorrectParameters.size() > 0) {
			this.areCorrectChannelUserParameters = false;
		} else {
			this.areCorrectChannelUserParameters = true;
		}

		return incorrectParameters;
	}

	/**
	 * @see com.fenlenix.dropview.model.technic.ITechnic#areCorrectParameters()
	 */
	@Override
	public boolean areCorrectParameters() {
		// All three flags must be true. Each flag changes only inside its check method, so this
		// gives the result of the most recent checks and is true if none has run.
		if (areCorrectChannelUserParameters && areCorrectCommonUserParameters && areCorrectPretreatmenUserParameters) {
			return true;
		}

		return false;
	}

	/**
	 * {@inheritDoc}
	 *
	 * @see com.fenlenix.dropview.model.technic.ITechnic#getTechniqueID()
	 */
	@Override
	public TechniqueID getTechniqueID() {
		return this.techniqueID;
	}

	/**
	 * {@inheritDoc}
	 *
	 * @see com.fenlenix.dropview.model.technic.ITechnic#isCellOn()
	 */
	@Override
	public boolean isCellOn() {
		return cellOn;
	}

	/**
	 * {@inheritDoc}
	 *
	 * @see com.fenlenix.dropview.model.technic.ITechnic#setCellOn(boolean)
	 */
	@Override
	public void setCellOn(boolean value) {
		this.cellOn = value;
		// Desactiva la otra opcion
		if (value) {
			// Passing false leaves standByPotential as it was, so through these two setters both
			// options may be off but never both on.
			this.standByPotential = false;
		}
	}

	/**
	 * {@inheritDoc}
	 *
	 * @see com.fenlenix.dropview.model.technic.ITechnic#isStandByPotential()
	 */
	@Override
	public boolean isStandByPotential() {
		return standByPotential;
	}

	/**
	 * {@inheritDoc}
	 *
	 * @see com.fenlenix.dropview.model.technic.ITechnic#setStandByPotential(boolean)
	 */
	@Override
	public void setStandByPotential(boolean value) {
		this.standByPotential = value;
		// Desactiva la otra opcion
		if (value) {
			this.cellOn = false;
		}
	}

	/**
	 * {@inheritDoc}
	 *
	 * @see com.fenlenix.dropview.model.technic.ITechnic#getStandByPotentialValue()
	 */
	@Override
	public float getStandByPotentialValue() {
		return standByPotentialValue;
	}

	/**
	 * {@inheritDoc}
	 *
	 * @see com.fenlenix.dropview.model.technic.ITechnic#setStandByPotentialValue(float)
	 */
	@Override
	public void setStandByPotentialValue(float value) throws BusinessException {
		// Both limits are inclusive: with a minimum of -1 and a maximum of 1, 1.0 is stored and
		// 1.01 throws, leaving the old value in place. The standby on/off flag is not touched
		// here.
		if ((value > this.maxPotentialInV) || (value < this.minPotentialInV)) {
			throw new BusinessException("Standby potential out of range [" + this.maxPotentialInV + ", "
					+ this.minPotentialInV + "]");
		}

		this.standByPotentialValue = value;
	}
}
