/*
 * Holds the settings and results of one F-test run: setters record the significance levels, the
 * iteration count, the shuffle flag, the methods, the null and alternative models with their
 * variety ids, and one Fmethod per F statistic, of which F1 can be read back.
 */
package Jama;

/**
 * The output of makeFtest: its settings, the two models and one Fmethod for each method run.
 */
public class FtestObject {

	private double[] level;
	private int B;
	private int shuffle_flag;
	private int[] method;
	private ModelObject nullMO;
	private ModelObject altMO;
	private int[] null_varid;
	private int[] alt_varid;
	/**
	 * One result per F statistic; VolcanoPlot reads F1 for its per-gene P values.
	 */
	private Fmethod F1;
	private Fmethod F2;
	private Fmethod F3;

	public void setSigLevel(double[] level) {
		this.level = level;
	}

	public void setnIteration(int B) {
		this.B = B;
	}

	public void setShuffleFlag(int flag) {
		shuffle_flag = flag;
	}

	public void setMethod(int[] method) {
		this.method = method;
	}

	public void setNullModel(ModelObject MO) {
		nullMO = MO;
	}

	public void setAltModel(ModelObject MO) {
		altMO = MO;
	}

	public void setNullVarid(int[] varid) {
		null_varid = varid;
	}

	public void setAltVarid(int[] varid) {
		alt_varid = varid;
	}

	public void setF1(Fmethod F) {
		F1 = F;
	}

	public void setF2(Fmethod F) {
		F2 = F;
	}

	public void setF3(Fmethod F) {
		F3 = F;
	}

	public Fmethod getF1() {
		return F1;
	}
}
