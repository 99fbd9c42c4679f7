/*
 * Translates a technique's user-facing parameters into the internal parameter map of a
 * multi-channel node before the technique is run. updateParameters first stamps the scan count,
 * the technique id and the ir argument. It then dispatches on the technique to one per-technique
 * method, which derives the point count, step, pulse, timing, current-range and pretreatment
 * fields and hands the resulting sampling interval back to the technique through setInterval. When
 * the node is used in a multi-node run, later steps align it with node 0 and with channel 0. Node
 * 0's NPN2 receives the largest point count seen so far, kept in the singleton's npn2Max until
 * resetNPN2 is called.
 */
package com.fenlenix.impl.dropview.model.node.multistat;

import com.fenlenix.dropview.business.INodesServices;
import com.fenlenix.dropview.model.node.INode;
import com.fenlenix.dropview.model.node.IParametersNodeUpdater;
import com.fenlenix.dropview.model.technic.IParameter;
import com.fenlenix.dropview.model.technic.ITechnic;
import com.fenlenix.dropview.utils.Register;
import com.fenlenix.impl.dropview.business.BusinessException;
import com.fenlenix.impl.dropview.business.ServicesFactoryImpl;
import com.fenlenix.impl.dropview.model.node.InternalParameters;
import com.fenlenix.impl.dropview.model.technic.TechnicEnum;
import com.fenlenix.impl.dropview.model.technic.TechnicImpl;
import com.fenlenix.impl.dropview.model.technic.TechniqueID;
import com.fenlenix.impl.dropview.model.technic.UserParameters;

import java.util.Map;

/**
 * This class recalculates parameters for internal parameter from user parameters before change technique.
 */
public class ParametersNodeUpdaterMultiStatImpl implements IParametersNodeUpdater
{

   /** The instance. */
   private static IParametersNodeUpdater instance;

   /**
    * Running maximum of NPNT over every node processed by this singleton since the last resetNPN2.
    * Because the singleton lives for the whole process, the value carries over between calls and
    * between techniques. It only grows until it is reset, so a node with fewer points never lowers
    * the NPN2 already written to node 0.
    */
   private float npn2Max = 0;

   /**
    * Empty constructor.
    * 
    * @throws BusinessException
    *            the business exception
    */
   private ParametersNodeUpdaterMultiStatImpl() throws BusinessException
   {
   }

   /**
    * The singleton pattern has only one object {@link ParametersNodeUpdaterMultiStatImpl#instance}.
    * 
    * @return instance of {@link ParametersNodeUpdaterMultiStatImpl#instance}
    * @throws BusinessException
    *            signals an exception in business.
    */
   public static IParametersNodeUpdater getInstance() throws BusinessException
   {
      // The instance is created lazily on the first call and the same object is returned
      // afterwards. That single object is what lets npn2Max accumulate across calls made for
      // different nodes.
      if (instance == null)
      {
         instance = new ParametersNodeUpdaterMultiStatImpl();
      }
      return instance;
   }

   /**
    * Clears the running NPN2 maximum, so the next updateNPN2 writes the point count of the next
    * node processed rather than a larger count left from an earlier run. The value already stored
    * in node 0's NPN2 is not touched here; it is rewritten only on the next multi-node update.
    */
   public void resetNPN2()
   {
      Register.getLogger().debug("Reset npn2");
      npn2Max = 0;
   }

   /**
    * Rounds the absolute value up, unless it is within a small tolerance above an integer.
    */
   private int redondea(double f)
   {

      // The sign is dropped first, so a descending sweep gets the same count as an ascending one.
      // For example, (-0.5 - 0.5) / 0.01 = -100 becomes 100, and the callers then add 1 to get 101
      // points.
      double dOriginal = Math.abs(f);
      int RoundValue = 0;
      double number2 = Math.floor(Math.abs(dOriginal));
      // The tolerance absorbs float error only on the side just above an integer. A quotient of
      // 100.00003 floors to 100 and stays 100. A quotient of 99.99997 already reaches 100 through
      // the ceil branch.
      double tolerance = 0.0001;

      // Inside the tolerance the floored value is kept. Beyond it, any fractional part rounds up:
      // 2.3 gives 3, while 2.00005 gives 2.
      if ((dOriginal - number2) <= tolerance)
      {
         RoundValue = (int) number2;
      }
      else
      {
         RoundValue = (int) Math.ceil(dOriginal);
      }
      return RoundValue;
   }

   /**
    * {@inheritDoc}
    * 
    * @throws BusinessException
    *            the business exception
    */
   @Override
   public void updateParameters(INode node, int ir) throws BusinessException
   {

      // The three stamps below are written before the dispatch, so a technique method that sets
      // its own value (CV and CP write NSCN from the user's scan count) overrides the default of
      // one scan.
      Register.getLogger().debug("Update internal parameters");
      ITechnic technic = node.getTechnic();
      // The cast means only SNodeMultiStatImpl nodes may be passed in; any other INode
      // implementation fails with ClassCastException before any parameter is touched.
      SNodeMultiStatImpl multiNode = (SNodeMultiStatImpl) node;
      Map<String, IParameter> internalParameters = multiNode.getInternalParameters();
      TechniqueID technicID = technic.getTechniqueID();

      // NSCN starts at one scan for every technique.
      internalParameters.get(InternalParameters.NSCN.getName()).setValue(1);
      internalParameters.get(InternalParameters.TECH.getName()).setValue(technicID.getId());
      // COIR simply records the ir argument unchanged.
      internalParameters.get(InternalParameters.COIR.getName()).setValue(ir);

      // Each case writes the technique-specific fields and ends by calling setInterval on the
      // technique. Techniques without a case, such as MAD or MPD, reach the default and return at
      // once, so MOPT, VAX5 and the multi-node alignment are skipped for them.
      switch (technicID.getTechnic())
      {
         case LSV:
            updateLSV(technic, internalParameters);
            break;
         case CV:
            updateCV(technic, internalParameters);
            break;
         case SWV:
            updateSWV(technic, internalParameters);
            break;
         case DPV:
            updateDPV(technic, internalParameters);
            break;
         case NPV:
            updateNPV(technic, internalParameters);
            break;
         case NDPV:
            updateNDPV(technic, internalParameters);
            break;
         case ACV:
            updateACV(technic, internalParameters);
            break;
         case LPR:
            updateLPR(technic, internalParameters);
            break;
         case AD:
            updateAD(technic, internalParameters);
            break;
         case ZRA:
            updateZRA(technic, internalParameters);
            break;
         case FA:
            updateFA(technic, internalParameters);
            break;
         case PAD:
            updatePAD(technic, internalParameters);
            break;
         case COUL:
            updateCOUL(technic, internalParameters);
            break;
         case LSP:
            updateLSP(technic, internalParameters);
            break;
         case CP:
            updateCP(technic, internalParameters);
            break;
         case POT:
            updatePOT(technic, internalParameters);
            break;
         case ZCP:
            updateZCP(technic, internalParameters);
            break;
         case FP:
            updateFP(technic, internalParameters);
            break;
         case PSAF:
            updatePSAF(technic, internalParameters);
            break;
         case PSAG:
            updatePSAG(technic, internalParameters);
            break;
         default:
            return;
      }

      // These two run after the dispatch. updateVAx5 leaves PAD alone, so the VAX5 that updatePAD
      // just wrote survives; for the other dispatched techniques it overwrites VAX5 with the
      // standby potential.
      updateMOpt(internalParameters.get(InternalParameters.MOPT.getName()), technic);
      updateVAx5(technic, internalParameters.get(InternalParameters.VAX5.getName()));
      // The interval logged here is the one the technique method has just set.
      Register.getLogger().debug("Interval SNode: " + ((TechnicImpl) technic).getInterval());
      // The order inside this block matters. The per-technique values must already be in the map,
      // because updateNPN2 reads this node's NPNT and updateVOST flips the VOST written by the
      // technique method. The values copied from node 0 are whatever node 0 holds at the time of
      // the call.
      if (node.isUsedInMultiNode())
      {
         updateVINI(multiNode, technic);
         updateNPN2(multiNode, technic);
         updateVOFF(multiNode, technic);
         updateVSTP(multiNode, technic);
         updateVOST(multiNode, technic);

         // Only cyclic voltammetry copies node 0's vertex potentials into this node's VAX3 and
         // VAX4.
         if (technic.getTechniqueID().getTechnic() == TechnicEnum.CV)
         {
            updateVertex(multiNode, technic);
         }
      }

   }

   /**
    * Writes the standby potential, multiplied by 1000, into VAX5 for every technique outside the
    * seven listed. The excluded group includes all the current-driven techniques handled here
    * (LSP, CP, POT, FP) and PAD, which fills VAX5 from its own E5.
    */
   private void updateVAx5(ITechnic technic, IParameter iParameter) throws BusinessException
   {
      if (technic.getTechniqueID().getTechnic() != TechnicEnum.PAD && technic.getTechniqueID().getTechnic() != TechnicEnum.LSP
         && technic.getTechniqueID().getTechnic() != TechnicEnum.CP && technic.getTechniqueID().getTechnic() != TechnicEnum.POT
         && technic.getTechniqueID().getTechnic() != TechnicEnum.FP && technic.getTechniqueID().getTechnic() != TechnicEnum.MAD
         && technic.getTechniqueID().getTechnic() != TechnicEnum.MPD)
      {
         // For example, a standby potential of -0.2 is stored as -200.
         iParameter.setValue(technic.getStandByPotentialValue() * 1000);
      }
   }

   /**
    * Updates the parameters of ZRA.
    * 
    * @param technic
    *           is the technic that contains user parameters to updates.
    * @param internalParameters
    *           are the internal parameters to update.
    * @throws BusinessException
    *            signals an exception in business.
    */
   private void updateZRA(ITechnic technic, Map<String, IParameter> internalParameters) throws BusinessException
   {
      // NPNT counts samples from 0 to time inclusive. With interval 0.5 and time 10, TINT becomes
      // 25 and NPNT becomes redondea(20) + 1 = 21.
      float interval = technic.getCommonUserParameter(UserParameters.INTER.getName()).getValue();
      float time = technic.getCommonUserParameter(UserParameters.T.getName()).getValue();

      // VINI is forced to 0 here. updateVINI later keeps it at 0 for ZRA nodes in a multi-node run
      // instead of copying node 0's value.
      internalParameters.get(InternalParameters.VINI.getName()).setValue(0);
      internalParameters.get(InternalParameters.TINT.getName()).setValue(interval * 50);
      internalParameters.get(InternalParameters.NPNT.getName()).setValue(redondea(time / interval) + 1);

      // The current range comes from the CURRENT user parameter rather than from a current
      // computed here. Pretreatment uses the potential-based variant.
      updateCurrent(technic, internalParameters);
      updateGalvanostaticPretreatment(technic, internalParameters);
      ((TechnicImpl) technic).setInterval(interval);
   }

   /**
    * Current-driven cyclic scan. The user's currents are converted with the same gain that selects
    * the current range, and the sweep is then laid out exactly as in updateCV. The difference is
    * that the converted values are written without the ×1000 scaling that updateCV applies to
    * potentials.
    */
   private void updateCP(ITechnic technic, Map<String, IParameter> internalParameters) throws BusinessException
   {
      float icond = technic.getPretreatmentParameter(UserParameters.ICOND.getName()).getValue();
      float idep = technic.getPretreatmentParameter(UserParameters.IDEP.getName()).getValue();
      float ibegin = technic.getCommonUserParameter(UserParameters.IBEGIN.getName()).getValue();
      float ivtx1 = technic.getCommonUserParameter(UserParameters.IVTX1.getName()).getValue();
      float ivtx2 = technic.getCommonUserParameter(UserParameters.IVTX2.getName()).getValue();
      float istep = technic.getCommonUserParameter(UserParameters.ISTEP.getName()).getValue();
      float israte = technic.getCommonUserParameter(UserParameters.SRATE.getName()).getValue();
      float nscans = technic.getCommonUserParameter(UserParameters.NSCANS.getName()).getValue();

      // Se busca la corriente maxima y con ella el rango de corriente
      float maxCurrent = Math.max(Math.max(Math.abs(icond), Math.abs(idep)), Math.max(Math.abs(ivtx2), Math.abs(ivtx1)));
      // calculateCurrentRangeForPOTTech and calculatePotentialFromCurrent pick the same index from
      // the same range table. This keeps the range written to C1MN and C1MX consistent with the
      // gain used for every conversion below. Changing one table without the other would break
      // that match.
      float currentRange = this.calculateCurrentRangeForPOTTech(maxCurrent);
      internalParameters.get(InternalParameters.C1MN.getName()).setValue(currentRange);
      internalParameters.get(InternalParameters.C1MX.getName()).setValue(currentRange);

      // For example, with maxCurrent 150 the index is 4, the gain is 0.1, and an ibegin of 50
      // converts to 500.
      float ebegin = calculatePotentialFromCurrent(ibegin, maxCurrent);
      float evtx1 = calculatePotentialFromCurrent(ivtx1, maxCurrent);
      float evtx2 = calculatePotentialFromCurrent(ivtx2, maxCurrent);
      float estep = calculatePotentialFromCurrent(istep, maxCurrent);
      float srate = calculatePotentialFromCurrent(israte, maxCurrent);

      // A converted step below 1 is raised to 1. This keeps the divisions in the point count
      // finite and the step at least one unit.
      if (estep < 1)
      {
         estep = 1;
      }
      float emax = Math.max(evtx1, evtx2);
      float emin = Math.min(evtx1, evtx2);
      // Se calcula el numero de puntos. Se duplican los puntos de los vértices (a causa de que estos se repiten al doble
      // del resto)
      int npnt = 2 * redondea((emax - ebegin) / estep) + 2 * redondea((ebegin - emin) / estep) + 1;
      // Worked example: with vertices 100 and -100, begin 0 and step 10, the count is 2 * 10 + 2 *
      // 10 + 1 = 41.
      internalParameters.get(InternalParameters.NPNT.getName()).setValue(npnt);

      // With step 10 and converted scan rate 100, TINT is (int)(50000 * 0.1) = 5000, so
      // setInterval below receives 5000 / 50000 = 0.1.
      internalParameters.get(InternalParameters.TINT.getName()).setValue((int) (50000 * (estep / srate)));

      internalParameters.get(InternalParameters.VAX1.getName()).setValue(emax);
      internalParameters.get(InternalParameters.VAX2.getName()).setValue(emin);
      internalParameters.get(InternalParameters.VINI.getName()).setValue(ebegin);
      // The sign shows whether the sweep first heads down, which happens when the first vertex
      // lies below the start. The magnitude is the step rounded to the nearest whole number by
      // Math.rint.
      internalParameters.get(InternalParameters.VSTP.getName()).setValue(
         evtx1 < ebegin ? -(new Float(Math.rint(estep)).floatValue()) : (new Float(Math.rint(estep)).floatValue()));
      // This overrides the default of one scan written in updateParameters.
      internalParameters.get(InternalParameters.NSCN.getName()).setValue(nscans);

      updatePretreatmentTimers(technic, internalParameters);
      // This converts ICOND and IDEP with the same maxCurrent and stores them in VCON and VDEP.
      // The pretreatment currents therefore share the range chosen above.
      updatePotentimetricPretreatment(technic, internalParameters, maxCurrent, icond, idep);
      ((TechnicImpl) technic).setInterval(internalParameters.get(InternalParameters.TINT.getName()).getValue() / 50000);
   }

   /**
    * The current range is fixed to the span 0 to 8 instead of being derived from a user current.
    */
   private void updatePSAF(ITechnic technic, Map<String, IParameter> internalParameters) throws BusinessException
   {
      float tmax = technic.getCommonUserParameter(UserParameters.TMAX.getName()).getValue();
      float elimit = technic.getCommonUserParameter(UserParameters.ELIM.getName()).getValue();

      internalParameters.get(InternalParameters.C1MN.getName()).setValue(0);
      internalParameters.get(InternalParameters.C1MX.getName()).setValue(8);
      // With the default formula, tmax 3 gives 1000 / (750 / 3) = 4. For tmax of 6 or less this
      // formula value stays in place.
      float interval = 1000 / ((float) 750 / tmax);
      // Long runs use a fixed interval of 20 and mid-length runs a fixed 8. The conditions are
      // checked in this order.
      if (tmax > 524)
      {
         interval = 20;
      }
      else if (tmax > 6 && tmax < 524)
      {
         interval = 8;
      }

      internalParameters.get(InternalParameters.VINI.getName()).setValue(0);
      // With interval 8, TINT is floor(400) + 1 = 401.
      internalParameters.get(InternalParameters.TINT.getName()).setValue((int) Math.floor(interval * 50) + 1);
      // With tmax 100 and interval 8, NPNT is redondea(12.5 * 1000) = 12500. Unlike most
      // techniques here, no extra endpoint is added.
      internalParameters.get(InternalParameters.NPNT.getName()).setValue(redondea((tmax / interval) * 1000));

      // ELIM is stored ×1000 as the limit in VAX1.
      internalParameters.get(InternalParameters.VAX1.getName()).setValue(1000 * elimit);

      updatePretreatmentTimers(technic, internalParameters);
      updateGalvanostaticPretreatment(technic, internalParameters);
      // The interval handed to the technique is the chosen value divided by 1000; an interval of 8
      // becomes 0.008.
      float temp = interval / (float) 1000;
      ((TechnicImpl) technic).setInterval(temp);
   }

   private void updateFP(ITechnic technic, Map<String, IParameter> internalParameters) throws BusinessException
   {
      float interval = technic.getCommonUserParameter(UserParameters.INTER.getName()).getValue();
      float t_run = technic.getCommonUserParameter(UserParameters.T.getName()).getValue();
      float icond = technic.getPretreatmentParameter(UserParameters.ICOND.getName()).getValue();
      float idep = technic.getPretreatmentParameter(UserParameters.IDEP.getName()).getValue();
      float ibegin = technic.getCommonUserParameter(UserParameters.IBEGIN.getName()).getValue();

      // Se busca la corriente maxima y con ella el rango de corriente
      float maxCurrent = Math.max(Math.abs(icond), Math.max(Math.abs(idep), Math.abs(ibegin)));
      float currentRange = this.calculateCurrentRangeForPOTTech(maxCurrent);
      internalParameters.get(InternalParameters.C1MN.getName()).setValue(currentRange);
      internalParameters.get(InternalParameters.C1MX.getName()).setValue(currentRange);
      // VINI holds the start current converted with the gain of the selected range.
      internalParameters.get(InternalParameters.VINI.getName()).setValue(
         calculatePotentialFromCurrent(ibegin, maxCurrent));
      internalParameters.get(InternalParameters.TINT.getName()).setValue(interval * 50);
      // The run time is multiplied by 1000 before dividing by the interval. With interval 100 and
      // t_run 10, NPNT is 100 + 1 = 101 and TINT is 5000.
      internalParameters.get(InternalParameters.NPNT.getName()).setValue(redondea((1000 * t_run) / interval) + 1);

      updatePretreatmentTimers(technic, internalParameters);
      updatePotentimetricPretreatment(technic, internalParameters, maxCurrent, icond, idep);

      ((TechnicImpl) technic).setInterval(interval / 1000);
   }

   /**
    * Differential normal pulse setup. The base potential, modulation and pulse values are scaled
    * into the internal fields, and the wait time left over after the modulation and pulse times
    * becomes TINT.
    */
   private void updateNDPV(ITechnic technic, Map<String, IParameter> internalParameters) throws BusinessException
   {
      float ebegin = technic.getCommonUserParameter(UserParameters.EBEGIN.getName()).getValue();
      float eend = technic.getCommonUserParameter(UserParameters.EEND.getName()).getValue();
      float estep = technic.getCommonUserParameter(UserParameters.ESTEP.getName()).getValue();
      float ebase = technic.getCommonUserParameter(UserParameters.EBASE.getName()).getValue();
      float tmod = technic.getCommonUserParameter(UserParameters.TMOD.getName()).getValue();
      float epuls = technic.getCommonUserParameter(UserParameters.EPULS.getName()).getValue();
      float tpuls = technic.getCommonUserParameter(UserParameters.TPULS.getName()).getValue();

      float tint = technic.getCommonUserParameter(UserParameters.TINT.getName()).getValue();
      float vost = 1;

      // One point per step plus the start point. Begin 0.5, end -0.5 and step 0.01 give 100 + 1 =
      // 101.
      internalParameters.get(InternalParameters.NPNT.getName()).setValue(redondea((eend - ebegin) / estep) + 1);
      // The cast applies to the difference before the multiplication by 50, so its fraction is cut
      // first. For example, tint 100, tmod 20 and tpuls 10 give 70 * 50 = 3500, and setInterval
      // below receives 0.07.
      internalParameters.get(InternalParameters.TINT.getName()).setValue(Math.abs((int) (tint - tmod - tpuls) * 50));
      // The step is scaled by 1000 and truncated, and its sign follows the sweep direction. A step
      // of 0.01 gives ±10.
      internalParameters.get(InternalParameters.VSTP.getName()).setValue(
         ebegin > eend ? (int) (-1000 * estep) : (int) (1000 * estep));
      internalParameters.get(InternalParameters.VINI.getName()).setValue(ebegin * 1000);
      internalParameters.get(InternalParameters.TMUX.getName()).setValue(tmod * 50);

      // Base
      internalParameters.get(InternalParameters.VAX1.getName()).setValue(1000 * (ebase));
      internalParameters.get(InternalParameters.TPUL.getName()).setValue(50 * (tpuls));
      // The pulse height takes the same sign as the sweep direction, so a descending scan pulses
      // downward.
      if (ebegin > eend)
      {
         internalParameters.get(InternalParameters.VPUL.getName()).setValue((int) (1000 * (epuls) * (-1)));
      }
      else
      {
         internalParameters.get(InternalParameters.VPUL.getName()).setValue((int) (1000 * (epuls)));
      }
      // VOST starts at +1, becomes -1 for a descending sweep, and flips once more if the user step
      // itself is negative. Begin 0.5, end -0.5 and step 0.01 therefore give -1.
      if (ebegin > eend)
      {
         vost = -1;
      }
      if (estep < 0)
      {
         vost *= -1;
      }
      internalParameters.get(InternalParameters.VOST.getName()).setValue(vost);

      updateCurrent(technic, internalParameters);
      updateGalvanostaticPretreatment(technic, internalParameters);
      ((TechnicImpl) technic).setInterval(internalParameters.get(InternalParameters.TINT.getName()).getValue() / 50000);
   }

   /**
    * Normal pulse setup. It works like updateNDPV without the pulse fields, so only the modulation
    * time is taken off the user's interval.
    */
   private void updateNPV(ITechnic technic, Map<String, IParameter> internalParameters) throws BusinessException
   {
      float ebegin = technic.getCommonUserParameter(UserParameters.EBEGIN.getName()).getValue();
      float eend = technic.getCommonUserParameter(UserParameters.EEND.getName()).getValue();
      float estep = technic.getCommonUserParameter(UserParameters.ESTEP.getName()).getValue();
      float ebase = technic.getCommonUserParameter(UserParameters.EBASE.getName()).getValue();
      float tmod = technic.getCommonUserParameter(UserParameters.TMOD.getName()).getValue();

      float tint = technic.getCommonUserParameter(UserParameters.TINT.getName()).getValue();
      float vost = 1;

      internalParameters.get(InternalParameters.NPNT.getName()).setValue(redondea((eend - ebegin) / estep) + 1);
      // Tint 100 and tmod 20 give TINT (int)(80) * 50 = 4000, which becomes an interval of 0.08.
      internalParameters.get(InternalParameters.TINT.getName()).setValue(Math.abs((int) (tint - tmod) * 50));
      internalParameters.get(InternalParameters.VSTP.getName()).setValue(
         ebegin > eend ? (int) (-1000 * estep) : (int) (1000 * estep));
      internalParameters.get(InternalParameters.VINI.getName()).setValue(ebegin * 1000);
      internalParameters.get(InternalParameters.TMUX.getName()).setValue(tmod * 50);

      // Base
      internalParameters.get(InternalParameters.VAX1.getName()).setValue(1000 * (ebase));
      // The direction sign follows the same rules as in the other sweeps: -1 for a descending
      // sweep, flipped again for a negative user step.
      if (ebegin > eend)
      {
         vost = -1;
      }
      if (estep < 0)
      {
         vost *= -1;
      }
      internalParameters.get(InternalParameters.VOST.getName()).setValue(vost);

      updateCurrent(technic, internalParameters);
      updateGalvanostaticPretreatment(technic, internalParameters);
      ((TechnicImpl) technic).setInterval(internalParameters.get(InternalParameters.TINT.getName()).getValue() / 50000);
   }

   /**
    * Zero-current setup with a time-based point count.
    */
   private void updateZCP(ITechnic technic, Map<String, IParameter> internalParameters) throws BusinessException
   {
      float interval = technic.getCommonUserParameter(UserParameters.INTER.getName()).getValue();
      float t = technic.getCommonUserParameter(UserParameters.T.getName()).getValue();

      // With maxCurrent 0 every table entry is larger. The index climbs to 9 and is clamped to 8,
      // so ZCP always uses range 8.
      float currentRange = this.calculateCurrentRangeForPOTTech(0);
      internalParameters.get(InternalParameters.C1MN.getName()).setValue(currentRange);
      internalParameters.get(InternalParameters.C1MX.getName()).setValue(currentRange);

      internalParameters.get(InternalParameters.VINI.getName()).setValue(0);
      internalParameters.get(InternalParameters.TINT.getName()).setValue(50 * interval);
      // Interval 0.5 and t 10 give NPNT 21 and TINT 25.
      internalParameters.get(InternalParameters.NPNT.getName()).setValue(redondea(t / interval) + 1);

      updateGalvanostaticPretreatment(technic, internalParameters);
      ((TechnicImpl) technic).setInterval(interval);
   }

   /**
    * Galvanostatic setup at a single applied current. The interval is chosen as in updatePSAF, and
    * the current range comes from the signed SCUR value.
    */
   private void updatePSAG(ITechnic technic, Map<String, IParameter> internalParameters) throws BusinessException
   {
      float scurrent = technic.getCommonUserParameter(UserParameters.SCUR.getName()).getValue();
      float tmax = technic.getCommonUserParameter(UserParameters.TMAX.getName()).getValue();
      float elimit = technic.getCommonUserParameter(UserParameters.ELIM.getName()).getValue();

      float currentRange = this.calculateCurrentRangeForPOTTech(scurrent);
      internalParameters.get(InternalParameters.C1MN.getName()).setValue(currentRange);
      internalParameters.get(InternalParameters.C1MX.getName()).setValue(currentRange);
      // Same interval rule as updatePSAF: 20 for long runs, 8 for mid-length runs, and 1000 * tmax
      // / 750 otherwise.
      float interval = 1000 / ((float) 750 / tmax);
      if (tmax > 524)
      {
         interval = 20;
      }
      else if (tmax > 6 && tmax < 524)
      {
         interval = 8;
      }
      // The magnitude is converted against itself, so the gain follows the current's own range. A
      // current of ±150 gives index 4 and a value of 1500. The sign is restored on the next line,
      // so a non-positive SCUR gives a negative or zero VINI.
      float value = calculatePotentialFromCurrent(Math.abs(scurrent), Math.abs(scurrent));
      internalParameters.get(InternalParameters.VINI.getName()).setValue(
         (Math.signum(scurrent) > 0) ? value : value * -1);
      internalParameters.get(InternalParameters.TINT.getName()).setValue((int) Math.floor(interval * 50) + 1);
      // As in PSAF, NPNT is tmax scaled by 1000 over the interval, with no extra endpoint.
      internalParameters.get(InternalParameters.NPNT.getName()).setValue(redondea((tmax / interval) * 1000));

      internalParameters.get(InternalParameters.VAX1.getName()).setValue(1000 * elimit);

      updateGalvanostaticPretreatment(technic, internalParameters);
      ((TechnicImpl) technic).setInterval(interval / 1000);
   }

   /**
    * Updates the parameters of FA.
    * 
    * @param technic
    *           is the technic that contains user parameters to updates.
    * @param internalParameters
    *           are the internal parameters to update.
    * @throws BusinessException
    *            signals an exception in business.
    */
   private void updateFA(ITechnic technic, Map<String, IParameter> internalParameters) throws BusinessException
   {
      // The fixed potential is stored ×1000 and truncated, so 0.25 becomes 250.
      float potential = technic.getCommonUserParameter(UserParameters.E.getName()).getValue();
      float interval = technic.getCommonUserParameter(UserParameters.INTER.getName()).getValue();
      float time = technic.getCommonUserParameter(UserParameters.T.getName()).getValue();

      internalParameters.get(InternalParameters.VINI.getName()).setValue((int) (potential * 1000));
      internalParameters.get(InternalParameters.TINT.getName()).setValue((interval * 50));
      // Time is scaled by 1000 before dividing, unlike AD and COUL. With interval 100 and time 5,
      // NPNT is 50 + 1 = 51, and setInterval below receives 0.1.
      internalParameters.get(InternalParameters.NPNT.getName()).setValue(redondea((1000 * time) / interval) + 1);

      updateCurrent(technic, internalParameters);
      updateGalvanostaticPretreatment(technic, internalParameters);
      ((TechnicImpl) technic).setInterval((interval) / 1000);
   }

   /**
    * Updates the parameters of ACV.
    * 
    * @param technic
    *           is the technic that contains user parameters to updates.
    * @param internalParameters
    *           are the internal parameters to update.
    * @throws BusinessException
    *            signals an exception in business.
    */
   private void updateACV(ITechnic technic, Map<String, IParameter> internalParameters) throws BusinessException
   {
      // AC voltammetry setup. A staircase sweep carries a sinusoidal amplitude expressed as a peak
      // value, and the pulse time comes from the frequency.
      float ebegin = technic.getCommonUserParameter(UserParameters.EBEGIN.getName()).getValue();
      float eend = technic.getCommonUserParameter(UserParameters.EEND.getName()).getValue();
      float estep = technic.getCommonUserParameter(UserParameters.ESTEP.getName()).getValue();
      float eamp = technic.getCommonUserParameter(UserParameters.EAMP.getName()).getValue();
      float tmodul = technic.getCommonUserParameter(UserParameters.TMOD.getName()).getValue();
      float freq = technic.getCommonUserParameter(UserParameters.FREQ.getName()).getValue();
      float tint = technic.getCommonUserParameter(UserParameters.TINT.getName()).getValue();

      internalParameters.get(InternalParameters.NPNT.getName()).setValue(redondea((eend - ebegin) / estep) + 1);
      // The modulation time is subtracted from the user's interval. Tint 100 and tmodul 20 give
      // TINT 4000.
      internalParameters.get(InternalParameters.TINT.getName()).setValue(50 * (tint - tmodul));
      internalParameters.get(InternalParameters.VSTP.getName()).setValue(
         ebegin > eend ? (int) (-1000 * estep) : (int) (1000 * estep));
      internalParameters.get(InternalParameters.VINI.getName()).setValue(ebegin * 1000);
      // The user amplitude is multiplied by the square root of 2, scaled by 1000 and truncated,
      // and it carries the sweep direction's sign. An amplitude of 0.01 gives 14 or -14.
      if (ebegin > eend)
      {
         internalParameters.get(InternalParameters.VPUL.getName()).setValue(
            (int) (-1 * eamp * 1000 * Math.sqrt((double) 2)));
      }
      else
      {
         internalParameters.get(InternalParameters.VPUL.getName()).setValue((int) (eamp * 1000 * Math.sqrt((double) 2)));
      }
      // A frequency of 10 gives TPUL (int)(5000) = 5000.
      internalParameters.get(InternalParameters.TPUL.getName()).setValue((int) (50000 / freq));
      internalParameters.get(InternalParameters.TMUX.getName()).setValue(50 * tmodul);

      updateCurrent(technic, internalParameters);
      updateGalvanostaticPretreatment(technic, internalParameters);
      ((TechnicImpl) technic).setInterval(internalParameters.get(InternalParameters.TINT.getName()).getValue() / 50000);
   }

   /**
    * Updates the parameters of LSP.
    * 
    * @param technic
    *           is the technic that contains user parameters to updates.
    * @param internalParameters
    *           are the internal parameters to update.
    * @throws BusinessException
    *            signals an exception in business.
    */
   private void updateLSP(ITechnic technic, Map<String, IParameter> internalParameters) throws BusinessException
   {
      // Current-driven linear sweep. The user's currents are converted with the gain of the range
      // that covers the largest of them, and the sweep is laid out in those converted units.
      float icond = technic.getPretreatmentParameter(UserParameters.ICOND.getName()).getValue();
      float idep = technic.getPretreatmentParameter(UserParameters.IDEP.getName()).getValue();
      float ibegin = technic.getCommonUserParameter(UserParameters.IBEGIN.getName()).getValue();
      float iend = technic.getCommonUserParameter(UserParameters.IEND.getName()).getValue();
      float istep = technic.getCommonUserParameter(UserParameters.ISTEP.getName()).getValue();
      float israte = technic.getCommonUserParameter(UserParameters.SRATE.getName()).getValue();

      // Se busca la corriente maxima y con ella el rango de corriente
      float maxCurrent = Math.max(Math.max(Math.abs(icond), Math.abs(iend)), Math.max(Math.abs(idep), Math.abs(ibegin)));
      float currentRange = this.calculateCurrentRangeForPOTTech(maxCurrent);
      internalParameters.get(InternalParameters.C1MN.getName()).setValue(currentRange);
      internalParameters.get(InternalParameters.C1MX.getName()).setValue(currentRange);

      float ebegin = calculatePotentialFromCurrent(ibegin, maxCurrent);
      float eend = calculatePotentialFromCurrent(iend, maxCurrent);
      float estep = calculatePotentialFromCurrent(istep, maxCurrent);
      float srate = calculatePotentialFromCurrent(israte, maxCurrent);
      // Se asegura de que el estep no sea cero
      if (estep == (float) 0)
      {
         estep = 1;
      }
      // Se invierte si se va de mayor a menor
      if (ebegin > eend)
      {
         estep = -estep;
      }

      // Se calcula el numero de puntos
      int npnt = redondea((eend - ebegin) / estep) + 1;

      // Example: a span of 1000 with srate 100 and npnt 11 gives |50000 * 1000 / 100 / 10| =
      // 50000.
      int tint = Math.abs((int) (50000 * (eend - ebegin) / srate / (npnt - 1)));

      // Se establecen valores
      internalParameters.get(InternalParameters.VINI.getName()).setValue(ebegin);
      internalParameters.get(InternalParameters.TINT.getName()).setValue(tint);
      internalParameters.get(InternalParameters.NPNT.getName()).setValue(npnt);
      // The signed step is rounded to the nearest whole value before it is stored.
      internalParameters.get(InternalParameters.VSTP.getName()).setValue(new Float(Math.rint(estep)));

      updatePretreatmentTimers(technic, internalParameters);
      updatePotentimetricPretreatment(technic, internalParameters, maxCurrent, icond, idep);
      // The same TINT written to the map, divided by 50000, becomes the technique's interval.
      float interval = (float) tint / 50000;
      ((TechnicImpl) technic).setInterval(interval);
   }

   /**
    * Updates the parameters of POT.
    * 
    * @param technic
    *           is the technic that contains user parameters to updates.
    * @param internalParameters
    *           are the internal parameters to update.
    * @throws BusinessException
    *            signals an exception in business.
    */
   private void updatePOT(ITechnic technic, Map<String, IParameter> internalParameters) throws BusinessException
   {
      // Constant-current setup. The only difference from updateFP is that t_run is divided by the
      // interval without the ×1000 factor, and the interval is passed on unscaled.
      float interval = technic.getCommonUserParameter(UserParameters.INTER.getName()).getValue();
      float t_run = technic.getCommonUserParameter(UserParameters.T.getName()).getValue();
      float icond = technic.getPretreatmentParameter(UserParameters.ICOND.getName()).getValue();
      float idep = technic.getPretreatmentParameter(UserParameters.IDEP.getName()).getValue();
      float ibegin = technic.getCommonUserParameter(UserParameters.IBEGIN.getName()).getValue();

      // Se busca la corriente maxima y con ella el rango de corriente
      float maxCurrent = Math.max(Math.abs(icond), Math.max(Math.abs(idep), Math.abs(ibegin)));

      float currentRange = this.calculateCurrentRangeForPOTTech(maxCurrent);
      internalParameters.get(InternalParameters.C1MN.getName()).setValue(currentRange);
      internalParameters.get(InternalParameters.C1MX.getName()).setValue(currentRange);
      internalParameters.get(InternalParameters.VINI.getName()).setValue(
         calculatePotentialFromCurrent(ibegin, maxCurrent));
      internalParameters.get(InternalParameters.TINT.getName()).setValue(interval * 50);
      // Interval 0.5 and t_run 10 give NPNT 21 and TINT 25.
      internalParameters.get(InternalParameters.NPNT.getName()).setValue(redondea(t_run / interval) + 1);

      updatePretreatmentTimers(technic, internalParameters);
      updatePotentimetricPretreatment(technic, internalParameters, maxCurrent, icond, idep);

      ((TechnicImpl) technic).setInterval(interval);
   }

   /**
    * Converts a current into the internal potential scale by dividing by the gain paired with the
    * range chosen for maxCurrent. The value's sign is kept, and maxCurrent is expected to be a
    * non-negative magnitude.
    */
   private float calculatePotentialFromCurrent(float value, float maxCurrent)
   {

      // Ranges and gains both descend by a factor of ten per index, and each range is paired with
      // the gain at the same index.
      float[] ranges =
         {2000000, 200000, 20000, 2000, 200, 20, 2, 0.2f, 0.02f, 0.002f};
      float[] gains =
         {1000, 100, 10, 1, 0.1f, 0.01f, 0.001f, 0.0001f, 0.00001f, 0.000001f};
      int rangeIndex = 0;
      // The scan stops at the first range smaller than maxCurrent and keeps the last index whose
      // range was larger. An exact match is taken at once. maxCurrent 150 ends at index 4 (range
      // 200), maxCurrent 200 also ends at index 4, and a maxCurrent above 2000000 stays at index
      // 0.
      for (int i = 0; i < ranges.length; i++)
      {
         if (ranges[i] > maxCurrent)
         {
            rangeIndex = i;
         }
         else if (ranges[i] == maxCurrent)
         {
            rangeIndex = i;
            break;
         }
         else
         {
            break;
         }

      }
      // Only a maxCurrent below 0.002, zero included, reaches index 9, and it is pulled back to 8.
      // This keeps the gain no smaller than 0.00001.
      if (rangeIndex > 8)
      {
         rangeIndex = 8;
      }
      // Dividing by the gain means index 3 leaves the value unchanged, index 4 multiplies by 10,
      // and index 0 divides by 1000.
      return (1 / gains[rangeIndex] * value);
   }

   /**
    * Runs the same search as calculatePotentialFromCurrent over an identical table and returns the
    * index itself, 0 to 8, as a float. That index is what the callers store in both C1MN and C1MX.
    */
   private float calculateCurrentRangeForPOTTech(float maxCurrent)
   {

      float[] ranges =
         {2000000, 200000, 20000, 2000, 200, 20, 2, 0.2f, 0.02f, 0.002f};
      int selectedCurrent = 0;
      for (int i = 0; i < ranges.length; i++)
      {
         if (ranges[i] > maxCurrent)
         {
            selectedCurrent = i;
         }
         else if (ranges[i] == maxCurrent)
         {
            selectedCurrent = i;
            break;
         }
         else
         {
            break;
         }

      }
      // The same clamp to 8 as in calculatePotentialFromCurrent, so the range index and the gain
      // index always agree.
      if (selectedCurrent > 8)
      {
         selectedCurrent = 8;
      }
      return selectedCurrent;
   }

   /**
    * Updates the parameters of PAD.
    * 
    * @param technic
    *           is the technic that contains user parameters to updates.
    * @param internalParameters
    *           are the internal parameters to update.
    * @throws BusinessException
    *            signals an exception in business.
    */
   private void updatePAD(ITechnic technic, Map<String, IParameter> internalParameters) throws BusinessException
   {
      // The five step potentials and the initial potential are stored ×1000 and truncated. VAX5
      // written here is kept, because updateVAx5 skips PAD.
      internalParameters.get(InternalParameters.VAX1.getName()).setValue(
         (int) (technic.getCommonUserParameter(UserParameters.E1.getName()).getValue() * 1000));
      internalParameters.get(InternalParameters.VAX2.getName()).setValue(
         (int) (technic.getCommonUserParameter(UserParameters.E2.getName()).getValue() * 1000));
      internalParameters.get(InternalParameters.VAX3.getName()).setValue(
         (int) (technic.getCommonUserParameter(UserParameters.E3.getName()).getValue() * 1000));
      internalParameters.get(InternalParameters.VAX4.getName()).setValue(
         (int) (technic.getCommonUserParameter(UserParameters.E4.getName()).getValue() * 1000));
      internalParameters.get(InternalParameters.VAX5.getName()).setValue(
         (int) (technic.getCommonUserParameter(UserParameters.E5.getName()).getValue() * 1000));
      internalParameters.get(InternalParameters.VINI.getName()).setValue(
         (int) (technic.getCommonUserParameter(UserParameters.EI.getName()).getValue() * 1000));
      // Step times use the ×50000 scale, so a T1 of 0.1 becomes 5000.
      internalParameters.get(InternalParameters.TAX1.getName()).setValue(
         (int) (technic.getCommonUserParameter(UserParameters.T1.getName()).getValue() * 50000));
      internalParameters.get(InternalParameters.TAX2.getName()).setValue(
         (int) (technic.getCommonUserParameter(UserParameters.T2.getName()).getValue() * 50000));
      internalParameters.get(InternalParameters.TAX3.getName()).setValue(
         (int) (technic.getCommonUserParameter(UserParameters.T3.getName()).getValue() * 50000));
      internalParameters.get(InternalParameters.TAX4.getName()).setValue(
         (int) (technic.getCommonUserParameter(UserParameters.T4.getName()).getValue() * 50000));
      internalParameters.get(InternalParameters.TAX5.getName()).setValue(
         (int) (technic.getCommonUserParameter(UserParameters.T5.getName()).getValue() * 50000));
      internalParameters.get(InternalParameters.TINT.getName()).setValue(
         (int) (technic.getCommonUserParameter(UserParameters.TI.getName()).getValue() * 50000));

      // NPNT is the run time T divided by the length of one full cycle of five steps plus TI, plus
      // one. T1 to T5 of 0.1 each, TI 0.5 and T 10 give a cycle of 1.0 and NPNT redondea(10) + 1 =
      // 11.
      internalParameters.get(InternalParameters.NPNT.getName()).setValue(
         redondea(technic.getCommonUserParameter(UserParameters.T.getName()).getValue()
            / (technic.getCommonUserParameter(UserParameters.T1.getName()).getValue()
               + technic.getCommonUserParameter(UserParameters.T2.getName()).getValue()
               + technic.getCommonUserParameter(UserParameters.T3.getName()).getValue()
               + technic.getCommonUserParameter(UserParameters.T4.getName()).getValue()
               + technic.getCommonUserParameter(UserParameters.T5.getName()).getValue() + technic.getCommonUserParameter(
               UserParameters.TI.getName()).getValue())) + 1);
      updateCurrent(technic, internalParameters);
      updateGalvanostaticPretreatment(technic, internalParameters);
      // The interval handed to the technique is that full cycle length in user units, 1.0 in the
      // example.
      float interval = technic.getCommonUserParameter(UserParameters.T1.getName()).getValue()
         + technic.getCommonUserParameter(UserParameters.T2.getName()).getValue()
         + technic.getCommonUserParameter(UserParameters.T3.getName()).getValue()
         + technic.getCommonUserParameter(UserParameters.T4.getName()).getValue()
         + technic.getCommonUserParameter(UserParameters.T5.getName()).getValue()
         + technic.getCommonUserParameter(UserParameters.TI.getName()).getValue();
      ((TechnicImpl) technic).setInterval(interval);
   }

   /**
    * Updates the parameters of AD.
    * 
    * @param technic
    *           is the technic that contains user parameters to updates.
    * @param internalParameters
    *           are the internal parameters to update.
    * @throws BusinessException
    *            signals an exception in business.
    */
   private void updateAD(ITechnic technic, Map<String, IParameter> internalParameters) throws BusinessException
   {
      // Fixed-potential setup. The potential is stored ×1000 and the point count is time over
      // interval, plus one.
      float potential = technic.getCommonUserParameter(UserParameters.E.getName()).getValue();
      float interval = technic.getCommonUserParameter(UserParameters.INTER.getName()).getValue();
      float time = technic.getCommonUserParameter(UserParameters.T.getName()).getValue();

      internalParameters.get(InternalParameters.VINI.getName()).setValue((int) (potential * 1000));
      internalParameters.get(InternalParameters.TINT.getName()).setValue(interval * 50);
      // Interval 0.5 and time 10 give NPNT 21 and TINT 25, and setInterval receives 0.5 unchanged.
      internalParameters.get(InternalParameters.NPNT.getName()).setValue(redondea((time) / interval) + 1);

      updateCurrent(technic, internalParameters);
      updateGalvanostaticPretreatment(technic, internalParameters);

      ((TechnicImpl) technic).setInterval(interval);
   }

   /**
    * Updates the parameters of COUL.
    * 
    * @param technic
    *           is the technic that contains user parameters to updates.
    * @param internalParameters
    *           are the internal parameters to update.
    * @throws BusinessException
    *            signals an exception in business.
    */
   private void updateCOUL(ITechnic technic, Map<String, IParameter> internalParameters) throws BusinessException
   {
      // Same layout as updateAD: the potential ×1000, TINT at interval × 50, and time over
      // interval plus one points.
      float potential = technic.getCommonUserParameter(UserParameters.E.getName()).getValue();
      float interval = technic.getCommonUserParameter(UserParameters.INTER.getName()).getValue();
      float time = technic.getCommonUserParameter(UserParameters.T.getName()).getValue();

      internalParameters.get(InternalParameters.VINI.getName()).setValue((int) (potential * 1000));
      internalParameters.get(InternalParameters.TINT.getName()).setValue((interval * 50));
      internalParameters.get(InternalParameters.NPNT.getName()).setValue(redondea(time / interval) + 1);

      updateCurrent(technic, internalParameters);
      updateGalvanostaticPretreatment(technic, internalParameters);
      ((TechnicImpl) technic).setInterval(interval);
   }

   private void updateDPV(ITechnic technic, Map<String, IParameter> internalParameters) throws BusinessException
   {
      // Differential pulse setup. The staircase step time is derived from the step and scan rate,
      // and the pulse time is taken out of it.
      float ebegin = technic.getCommonUserParameter(UserParameters.EBEGIN.getName()).getValue();
      float eend = technic.getCommonUserParameter(UserParameters.EEND.getName()).getValue();
      float estep = technic.getCommonUserParameter(UserParameters.ESTEP.getName()).getValue();

      float epuls = technic.getCommonUserParameter(UserParameters.EPULS.getName()).getValue();
      float tpuls = technic.getCommonUserParameter(UserParameters.TPULS.getName()).getValue();
      float srate = technic.getCommonUserParameter(UserParameters.SRATE.getName()).getValue();

      // Begin 0.5, end -0.5 and step 0.01 give 101 points. Because redondea drops the sign, the
      // count does not depend on direction.
      internalParameters.get(InternalParameters.NPNT.getName()).setValue(redondea((eend - ebegin) / estep) + 1);
      // The whole step time from estep / srate is scaled by 50000 and the pulse time ×50 is
      // subtracted. With estep 0.01, srate 0.05 and tpuls 10 this gives (int)(10000 - 500) = 9500.
      internalParameters.get(InternalParameters.TINT.getName()).setValue(
         Math.abs((int) (50000 * estep / srate - tpuls * 50)));
      internalParameters.get(InternalParameters.VSTP.getName()).setValue(
         ebegin > eend ? (int) (-1000 * estep) : (int) (1000 * estep));
      // The pulse follows the sweep direction, so a descending scan gets a negative VPUL.
      if (ebegin > eend)
      {
         internalParameters.get(InternalParameters.VPUL.getName()).setValue(epuls * 1000 * (-1));
      }
      else
      {
         internalParameters.get(InternalParameters.VPUL.getName()).setValue(epuls * 1000);
      }
      internalParameters.get(InternalParameters.VINI.getName()).setValue(ebegin * 1000);
      // TPUL is 500 in that example, so the interval passed on is (9500 + 500) / 50000 = 0.2.
      internalParameters.get(InternalParameters.TPUL.getName()).setValue(tpuls * 50);
      // VOST encodes the sweep direction, flipped again for a negative user step.
      float vost = 1;
      if (ebegin > eend)
      {
         vost = -1;
      }
      if (estep < 0)
      {
         vost *= -1;
      }
      internalParameters.get(InternalParameters.VOST.getName()).setValue(vost);

      updateCurrent(technic, internalParameters);
      updateGalvanostaticPretreatment(technic, internalParameters);
      ((TechnicImpl) technic).setInterval((internalParameters.get(InternalParameters.TINT.getName()).getValue()
         + internalParameters.get(InternalParameters.TPUL.getName()).getValue()) / 50000);
   }

   /**
    * Updates the parameters of SWV.
    * 
    * @param technic
    *           is the technic that contains user parameters to updates.
    * @param internalParameters
    *           are the internal parameters to update.
    * @throws BusinessException
    *            signals an exception in business.
    */
   private void updateSWV(ITechnic technic, Map<String, IParameter> internalParameters) throws BusinessException
   {
      // Square-wave setup. The step size is made positive here, and the direction then comes only
      // from the order of begin and end.
      float ebegin = technic.getCommonUserParameter(UserParameters.EBEGIN.getName()).getValue();
      float eend = technic.getCommonUserParameter(UserParameters.EEND.getName()).getValue();
      float estep = Math.abs(technic.getCommonUserParameter(UserParameters.ESTEP.getName()).getValue());
      float vpulse = technic.getCommonUserParameter(UserParameters.EAMP.getName()).getValue();
      float freq = technic.getCommonUserParameter(UserParameters.FREQ.getName()).getValue();

      // Begin -0.5, end 0.5 and step 0.01 give NPNT 101, VINI -500 and VSTP 10.
      internalParameters.get(InternalParameters.NPNT.getName()).setValue(redondea((eend - ebegin) / estep) + 1);
      internalParameters.get(InternalParameters.VINI.getName()).setValue((int) (ebegin * 1000));
      internalParameters.get(InternalParameters.VSTP.getName()).setValue(
         ebegin > eend ? (int) (-1000 * estep) : (int) (1000 * estep));
      if (ebegin > eend)
      {
         internalParameters.get(InternalParameters.VPUL.getName()).setValue((int) (vpulse * 1000 * (-1)));
      }
      else
      {
         internalParameters.get(InternalParameters.VPUL.getName()).setValue((int) (vpulse * 1000));
      }
      // Each half period becomes both the pulse time and the wait time. A frequency of 25 gives
      // (int)(2000 / 2) = 1000 for each, and the technique interval is set to one full period,
      // 0.04.
      internalParameters.get(InternalParameters.TPUL.getName()).setValue((int) ((50000 / freq) / 2));
      internalParameters.get(InternalParameters.TINT.getName()).setValue((int) ((50000 / freq) / 2));
      float vost = 1;
      if (ebegin > eend)
      {
         vost = -1;
      }
      if (estep < 0)
      {
         vost *= -1;
      }
      internalParameters.get(InternalParameters.VOST.getName()).setValue(vost);
      updateCurrent(technic, internalParameters);
      updateGalvanostaticPretreatment(technic, internalParameters);
      ((TechnicImpl) technic).setInterval(1 / freq);
   }

   /**
    * Updates the parameters of CV.
    * 
    * @param technic
    *           is the technic that contains user parameters to updates.
    * @param internalParameters
    *           are the internal parameters to update.
    * @throws BusinessException
    *            signals an exception in business.
    */
   private void updateCV(ITechnic technic, Map<String, IParameter> internalParameters) throws BusinessException
   {
      // Cyclic voltammetry setup. The scan starts at EBEGIN, runs between the two vertices, and
      // repeats NSCANS times.
      float ebegin = technic.getCommonUserParameter(UserParameters.EBEGIN.getName()).getValue();
      float estep = technic.getCommonUserParameter(UserParameters.ESTEP.getName()).getValue();
      float srate = technic.getCommonUserParameter(UserParameters.SRATE.getName()).getValue();
      float evtx1 = technic.getCommonUserParameter(UserParameters.EVTX1.getName()).getValue();
      float evtx2 = technic.getCommonUserParameter(UserParameters.EVTX2.getName()).getValue();
      float nscans = technic.getCommonUserParameter(UserParameters.NSCANS.getName()).getValue();
      float emax = Math.max(evtx1, evtx2);
      float emin = Math.min(evtx1, evtx2);

      // Se calcula el numero de puntos. Se duplican los puntos de los vértices (a causa de que estos se repiten al doble
      // del resto)
      int npnt = 2 * redondea((emax - ebegin) / estep) + 2 * redondea((ebegin - emin) / estep) + 1;

      internalParameters.get(InternalParameters.NPNT.getName()).setValue(npnt);
      // Interval derived from the span between vertices
      internalParameters.get(InternalParameters.TINT.getName()).setValue(
         2 * (int) (50000 * (emax - emin) / srate / (npnt - 1)));

      // The vertices are stored as maximum and minimum, not in user order, each ×1000. For
      // multi-node runs, updateVertex later copies node 0's pair into VAX3 and VAX4.
      internalParameters.get(InternalParameters.VAX1.getName()).setValue(1000 * emax);
      internalParameters.get(InternalParameters.VAX2.getName()).setValue(1000 * emin);
      internalParameters.get(InternalParameters.VINI.getName()).setValue(ebegin * 1000);
      // The step is negative when the first vertex lies below the start, so the sweep heads there
      // first.
      internalParameters.get(InternalParameters.VSTP.getName()).setValue(
         evtx1 < ebegin ? (int) (-estep * 1000) : (int) (estep * 1000));
      // This replaces the one-scan default written by updateParameters.
      internalParameters.get(InternalParameters.NSCN.getName()).setValue(nscans);

      float vost = 1;
      // The direction sign compares the start with the first vertex, not with an end potential,
      // and is flipped again for a negative user step.
      if (ebegin > evtx1)
      {
         vost = -1;
      }
      if (estep < 0)
      {
         vost *= -1;
      }
      internalParameters.get(InternalParameters.VOST.getName()).setValue(vost);
      updateCurrent(technic, internalParameters);
      updateGalvanostaticPretreatment(technic, internalParameters);
      ((TechnicImpl) technic).setInterval(internalParameters.get(InternalParameters.TINT.getName()).getValue() / 50000);
   }

   /**
    * Updates the parameters of LPR.
    * 
    * @param technic
    *           is the technic that contains user parameters to updates.
    * @param internalParameters
    *           are the internal parameters to update.
    * @throws BusinessException
    *            signals an exception in business.
    */
   private void updateLPR(ITechnic technic, Map<String, IParameter> internalParameters) throws BusinessException
   {
      // Polarisation-resistance sweep. It is an LSV-style staircase preceded by the open-circuit
      // timing and cutoff fields.
      float ebegin = technic.getCommonUserParameter(UserParameters.EBEGIN.getName()).getValue();
      float eend = technic.getCommonUserParameter(UserParameters.EEND.getName()).getValue();
      float estep = Math.abs(technic.getCommonUserParameter(UserParameters.ESTEP.getName()).getValue());
      float srate = technic.getCommonUserParameter(UserParameters.SRATE.getName()).getValue();
      float cutOffOcp = technic.getCommonUserParameter(UserParameters.CUTOFFOCP.getName()).getValue();
      float tOcp = technic.getCommonUserParameter(UserParameters.TOCP.getName()).getValue();
      float tPrecondOcp = technic.getCommonUserParameter(UserParameters.TOCPPRECOND.getName()).getValue();

      // The open-circuit time is scaled ×10, while the preconditioning time below uses ×50.
      internalParameters.get(InternalParameters.TAX1.getName()).setValue(tOcp * 10);
      // Any negative cutoff is replaced by -10. Zero and positive cutoffs are stored as given,
      // without ×1000 scaling.
      internalParameters.get(InternalParameters.VAX2.getName()).setValue(
         cutOffOcp < 0 ? -10 : cutOffOcp);
      internalParameters.get(InternalParameters.TAX3.getName()).setValue(tPrecondOcp * 50);

      internalParameters.get(InternalParameters.NPNT.getName()).setValue(redondea((eend - ebegin) / estep) + 1);
      // A positive step and the scan rate give the step time. Step 0.01 and srate 0.1 give TINT
      // 5000, and setInterval receives 0.1.
      internalParameters.get(InternalParameters.TINT.getName()).setValue(
         Math.abs((int) ((50000 * estep) / (srate))));
      internalParameters.get(InternalParameters.VSTP.getName()).setValue(
         ebegin > eend ? (int) (-1000 * estep) : (int) (1000 * estep));
      internalParameters.get(InternalParameters.VINI.getName()).setValue(ebegin * 1000);
      float vost = 1;
      if (ebegin > eend)
      {
         vost = -1;
      }
      if (estep < 0)
      {
         vost *= -1;
      }
      internalParameters.get(InternalParameters.VOST.getName()).setValue(vost);
      updateCurrent(technic, internalParameters);
      updateGalvanostaticPretreatment(technic, internalParameters);
      ((TechnicImpl) technic).setInterval(internalParameters.get(InternalParameters.TINT.getName()).getValue() / 50000);

   }

   /**
    * Updates the parameters of LSV.
    * 
    * @param technic
    *           is the technic that contains user parameters to updates.
    * @param internalParameters
    *           are the internal parameters to update.
    * @throws BusinessException
    *            signals an exception in business.
    */
   private void updateLSV(ITechnic technic, Map<String, IParameter> internalParameters) throws BusinessException
   {
      // Linear sweep setup. The step is forced positive, and direction comes from the order of
      // begin and end through VSTP and VOST.
      float ebegin = technic.getCommonUserParameter(UserParameters.EBEGIN.getName()).getValue();
      float eend = technic.getCommonUserParameter(UserParameters.EEND.getName()).getValue();
      float estep = Math.abs(technic.getCommonUserParameter(UserParameters.ESTEP.getName()).getValue());
      float srate = technic.getCommonUserParameter(UserParameters.SRATE.getName()).getValue();
      float vost = 1;

      // Begin 0.5, end -0.5 and step 0.01 give NPNT 101, VSTP -10 and VINI 500.
      internalParameters.get(InternalParameters.NPNT.getName()).setValue(redondea((eend - ebegin) / estep) + 1);
      // Step 0.01 at srate 0.1 takes 0.1 per step, which is TINT 5000. The same value divided by
      // 50000 is passed to setInterval.
      internalParameters.get(InternalParameters.TINT.getName()).setValue(
         Math.abs((int) ((50000 * estep) / (srate))));
      internalParameters.get(InternalParameters.VSTP.getName()).setValue(
         ebegin > eend ? (int) (-1000 * estep) : (int) (1000 * estep));
      internalParameters.get(InternalParameters.VINI.getName()).setValue(ebegin * 1000);
      // A descending sweep gives VOST -1. With estep already made non-negative above, only the
      // order of begin and end sets this sign.
      if (ebegin > eend)
      {
         vost = -1;
      }
      if (estep < 0)
      {
         vost *= -1;
      }
      internalParameters.get(InternalParameters.VOST.getName()).setValue(vost);
      updateCurrent(technic, internalParameters);
      updateGalvanostaticPretreatment(technic, internalParameters);
      ((TechnicImpl) technic).setInterval(internalParameters.get(InternalParameters.TINT.getName()).getValue() / 50000);
   }

   /**
    * Updates the pretreatment timers and potentials.
    * 
    * @param technic
    *           is the technic that contains pretreatment parameters to update.
    * @param internalParameters
    *           are the internal algorithm parameters to update.
    * @throws BusinessException
    *            signals an exception in business.
    */
   private void updateGalvanostaticPretreatment(ITechnic technic, Map<String, IParameter> internalParameters)
      throws BusinessException
   {
      // Shared by the potential-driven techniques: the timers come from the pretreatment
      // durations, and VCON and VDEP from ECOND and EDEP.
      updatePretreatmentTimers(technic, internalParameters);
      updatePretreatmentPotentials(technic, internalParameters);
   }

   /**
    * Used by the current-driven techniques: it writes the same timers, but fills VCON and VDEP
    * from currents. Those currents are converted with the gain for maxCurrent, so they match the
    * range already chosen for the run.
    */
   private void updatePotentimetricPretreatment(ITechnic technic, Map<String, IParameter> internalParameters,
      float maxCurrent, float icond, float idep)
      throws BusinessException
   {
      updatePretreatmentTimers(technic, internalParameters);
      updatePretreatmentCurrents(internalParameters, maxCurrent, icond, idep);
   }

   /**
    * ECOND and EDEP are stored ×1000 and truncated, so 0.8 becomes 800.
    */
   private void updatePretreatmentPotentials(ITechnic technic, Map<String, IParameter> internalParameters)
      throws BusinessException
   {
      internalParameters.get(InternalParameters.VCON.getName()).setValue(
         (int) (technic.getPretreatmentParameter(UserParameters.ECOND.getName()).getValue() * 1000));
      internalParameters.get(InternalParameters.VDEP.getName()).setValue(
         (int) (technic.getPretreatmentParameter(UserParameters.EDEP.getName()).getValue() * 1000));
   }

   /**
    * Both pretreatment currents share the maxCurrent of the main run. With maxCurrent 150, an
    * ICOND of 20 is stored as 200.
    */
   private void updatePretreatmentCurrents(Map<String, IParameter> internalParameters, float maxCurrent, float icond,
      float idep) throws BusinessException
   {
      internalParameters.get(InternalParameters.VCON.getName()).setValue(
         calculatePotentialFromCurrent(icond, maxCurrent));
      internalParameters.get(InternalParameters.VDEP.getName()).setValue(
         calculatePotentialFromCurrent(idep, maxCurrent));
   }

   /**
    * Conditioning, deposition and equilibration times are scaled ×50 and truncated, so a TCOND of
    * 2.5 becomes 125.
    */
   private void updatePretreatmentTimers(ITechnic technic, Map<String, IParameter> internalParameters)
      throws BusinessException
   {
      internalParameters.get(InternalParameters.TCON.getName()).setValue(
         (int) (technic.getPretreatmentParameter(UserParameters.TCOND.getName()).getValue() * 50));
      internalParameters.get(InternalParameters.TDEP.getName()).setValue(
         (int) (technic.getPretreatmentParameter(UserParameters.TDEP.getName()).getValue() * 50));
      internalParameters.get(InternalParameters.TEQL.getName()).setValue(
         (int) (technic.getPretreatmentParameter(UserParameters.TEQUIL.getName()).getValue() * 50));
   }

   /**
    * The user's CURRENT value is truncated to an int and picks the current range. Zero opens the
    * full span 0 to 8. Any other value fixes both bounds to that index, capped at 8, so 12 gives 8
    * and 8, and 3 gives 3 and 3.
    */
   private void updateCurrent(ITechnic technic, Map<String, IParameter> internalParameters) throws BusinessException
   {
      int currentValue = (int) technic.getCommonUserParameter(UserParameters.CURRENT.getName()).getValue();

      if (currentValue == 0)
      {
         internalParameters.get(InternalParameters.C1MN.getName()).setValue(0);
         internalParameters.get(InternalParameters.C1MX.getName()).setValue(8);
      }
      else
      {
         internalParameters.get(InternalParameters.C1MN.getName()).setValue(
            currentValue > 8 ? 8 : currentValue);
         internalParameters.get(InternalParameters.C1MX.getName()).setValue(currentValue > 8 ? 8 : currentValue);
      }
   }

   private void updateMOpt(IParameter parameter, ITechnic technic) throws BusinessException
   {
      // Cell-on is checked first and wins over standby. Only when the cell is off does the standby
      // flag select 32, and with neither flag set MOPT is 0.
      if (technic.isCellOn())
      {
         parameter.setValue(2F);
      }
      else if (technic.isStandByPotential())
      {
         parameter.setValue(32F);
      }
      else
      {
         parameter.setValue(0F);
      }
   }

   /**
    * Writes this channel's start-potential offset from channel 0, ×1000. Channel 0.3 against
    * channel 0 at 0.1 gives about 200.
    */
   private void updateVOFF(SNodeMultiStatImpl node, ITechnic technic) throws BusinessException
   {
      try
      {
         if (node.getID() != 0 && node.isUsedInMultiNode())
         {
            // The per-channel values are read from the node whose index equals the device's node
            // count, through its technic's channel parameters.
            INodesServices nodeServices = new ServicesFactoryImpl().getNodesServices();
            float ebeginCH = 0;
            float ebeginCH0 = 0;
            // EBEGIN is tried first. If that lookup throws BusinessException, the fixed potential
            // E is read instead for both channels.
            try
            {
               ebeginCH = nodeServices.getNode(new ServicesFactoryImpl().getDeviceServices().getNumberNodes())
                  .getTechnic().getChannelUserParameter(UserParameters.EBEGIN.getName(), node.getID()).getValue();
               ebeginCH0 = nodeServices.getNode(new ServicesFactoryImpl().getDeviceServices().getNumberNodes())
                  .getTechnic().getChannelUserParameter(UserParameters.EBEGIN.getName(), 0).getValue();
            }
            catch (BusinessException e)
            {
               ebeginCH = nodeServices.getNode(new ServicesFactoryImpl().getDeviceServices().getNumberNodes())
                  .getTechnic().getChannelUserParameter(UserParameters.E.getName(), node.getID()).getValue();
               ebeginCH0 = nodeServices.getNode(new ServicesFactoryImpl().getDeviceServices().getNumberNodes())
                  .getTechnic().getChannelUserParameter(UserParameters.E.getName(), 0).getValue();
            }
            // Node 0 never reaches this line, so its VOFF keeps whatever value it already had.
            node.getInternalParameters().get(InternalParameters.VOFF.getName())
               .setValue((ebeginCH - ebeginCH0) * 1000);
         }
      }
      catch (BusinessException e)
      {
         // If the E fallback also throws, or the services fail, the offset is reset to 0.
         node.getInternalParameters().get(InternalParameters.VOFF.getName()).setValue(0);
      }

   }

   /**
    * This node's NPNT is folded into the running maximum, and the maximum is always written to
    * node 0's NPN2, even when this node did not raise it. A BusinessException from the node lookup
    * propagates to updateParameters.
    */
   private void updateNPN2(SNodeMultiStatImpl node, ITechnic technic) throws BusinessException
   {
      if (node.getInternalParameters().get(InternalParameters.NPNT.getName()).getValue() > npn2Max)
      {
         npn2Max = node.getInternalParameters().get(InternalParameters.NPNT.getName()).getValue();
      }
      ((SNodeMultiStatImpl) new ServicesFactoryImpl().getNodesServices().getNode(0)).getInternalParameters().get(
         InternalParameters.NPN2.getName()).setValue(npn2Max);
   }

   /**
    * The CV vertices computed for node 0 become this node's second pair of vertices. Node 0's VAX1
    * goes to VAX3 and its VAX2 to VAX4, using the values node 0 holds at this moment.
    */
   private void updateVertex(SNodeMultiStatImpl node, ITechnic technic) throws BusinessException
   {
      float emaxModulo1 = ((SNodeMultiStatImpl) new ServicesFactoryImpl().getNodesServices().getNode(0))
         .getInternalParameters().get(InternalParameters.VAX1.getName()).getValue();
      float eminModulo1 = ((SNodeMultiStatImpl) new ServicesFactoryImpl().getNodesServices().getNode(0))
         .getInternalParameters().get(InternalParameters.VAX2.getName()).getValue();

      node.getInternalParameters().get(InternalParameters.VAX3.getName()).setValue(emaxModulo1);
      node.getInternalParameters().get(InternalParameters.VAX4.getName()).setValue(eminModulo1);
   }

   private void updateVINI(SNodeMultiStatImpl node, ITechnic technic) throws BusinessException
   {

      // The technique is matched by its enum name. ZRA nodes are pinned to a start of 0, and every
      // other technique copies node 0's VINI over the value its own method just computed.
      if (!node.getTechnic().getTechniqueID().getTechnic().name().equals("ZRA"))
      {
         node.getInternalParameters().get(InternalParameters.VINI.getName()).setValue(((SNodeMultiStatImpl) new ServicesFactoryImpl().getNodesServices()
            .getNode(0)).getInternalParameters().get(InternalParameters.VINI.getName()).getValue());
      }
      else
      {
         node.getInternalParameters().get(InternalParameters.VINI.getName()).setValue(0);
      }
   }

   /**
    * Copies node 0's step into this node, so every channel steps like channel 0. Node 0 itself is
    * skipped, and a BusinessException while reading node 0 leaves this node's own VSTP in place.
    */
   private void updateVSTP(SNodeMultiStatImpl node, ITechnic technic)
   {
      try
      {
         if (node.getID() != 0 && node.isUsedInMultiNode())
         {
            INodesServices nodeServices = new ServicesFactoryImpl().getNodesServices();
            float vstp = ((AbstractNodeMultiStatImpl) nodeServices.getNode(0)).getInternalParameters().get(
               InternalParameters.VSTP.getName()).getValue();

            node.getInternalParameters().get(InternalParameters.VSTP.getName()).setValue(vstp);
         }
      }
      catch (BusinessException e)
      {
      }
   }

   /**
    * For the techniques that write VOST, the value read here is the one set earlier in this same
    * update. It is negated when channel 0's step is negative, so the channel's sign is combined
    * with channel 0's sweep direction. Node 0 is skipped, and a BusinessException leaves VOST
    * unchanged.
    */
   private void updateVOST(SNodeMultiStatImpl node, ITechnic technic)
   {
      try
      {
         if (node.getID() != 0 && node.isUsedInMultiNode())
         {

            INodesServices nodeServices = new ServicesFactoryImpl().getNodesServices();
            float vstpChannel0 = ((AbstractNodeMultiStatImpl) nodeServices.getNode(0)).getInternalParameters().get(
               InternalParameters.VSTP.getName()).getValue();

            float vostChannel = node.getInternalParameters().get(InternalParameters.VOST.getName()).getValue();

            // Only a strictly negative step on channel 0 flips the sign. A zero or positive step
            // keeps the channel's own sign.
            if (vstpChannel0 < 0)
            {
               vostChannel = vostChannel * (-1);
            }

            node.getInternalParameters().get(InternalParameters.VOST.getName()).setValue(vostChannel);
         }
      }
      catch (BusinessException e)
      {
      }
   }
}
