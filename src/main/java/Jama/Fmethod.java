package Jama;

/**
 * The results of one F statistic: the observed scores and per-gene critical values and tabulated
 * P values (ngenes x 1), the permutation P values per gene and from the maximum over genes
 * (1 x ngenes), and the critical value of the maximum.
 */
public class Fmethod {

	private Matrix Fobs;
	private Matrix Fcritpg;
	private Matrix Pvalpg;
	private Matrix Fcritmax;
	private Matrix Pvalmax;
	private Matrix Ptab;

	public Fmethod(Matrix Fobs, Matrix Fcritpg, Matrix Pvalpg, Matrix Fcritmax, Matrix Pvalmax, Matrix Ptab) {
		this.Fobs = Fobs;
		this.Fcritpg = Fcritpg;
		this.Pvalpg = Pvalpg;
		this.Fcritmax = Fcritmax;
		this.Pvalmax = Pvalmax;
		this.Ptab = Ptab;
	}

	public Matrix getFobs() {
		return Fobs;
	}

	public Matrix getFcritpg() {
		return Fcritpg;
	}

	public Matrix getPvalpg() {
		return Pvalpg;
	}

	public Matrix getPtab() {
		return Ptab;
	}
}
