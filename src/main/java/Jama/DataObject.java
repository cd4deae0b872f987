package Jama;

/**
 * The data of one experiment: one row a spot (gene x replicate), two columns an array (channel 1,
 * channel 2). The adjusted data are the natural log of the raw data plus the offset.
 */
public class DataObject {

	private Matrix data;
	private Matrix adjdata;
	private double[] colmeans;
	private int nreps;

	public DataObject(Matrix data, int nreps, int offset) {
		this.data = data;
		this.nreps = nreps;
		adjdata = new Matrix(data.getRowDimension(), data.getColumnDimension());
		for (int i=0; i<data.getRowDimension(); i++)
			for (int j=0; j<data.getColumnDimension(); j++) adjdata.set(i, j, Math.log(data.get(i,j)+offset));
		colmeans = new MyMatlab().Mean(adjdata);
	}

	public Matrix getData() {
		return data;
	}

	public Matrix getAdjData() {
		return adjdata;
	}

	public void setAdjData(Matrix M) {
		adjdata = M;
	}

	public double[] getColMeans() {
		return colmeans;
	}

	public void setColmeans(double[] means) {
		colmeans = means;
	}

	public int getNreps() {
		return nreps;
	}

	public int getNgenes() {
		return data.getRowDimension()/nreps;
	}

	public int getNarrays() {
		return data.getColumnDimension()/2;
	}

	public int getNspots() {
		return getNarrays()*nreps;
	}
}
