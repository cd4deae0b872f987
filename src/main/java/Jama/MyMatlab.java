package Jama;

import java.util.Arrays;
import java.util.Random;

import org.apache.commons.math3.distribution.FDistribution;

/**
 * MATLAB's namesakes over Jama matrices. Wherever a result is used as a Jama index it is 0-based.
 */
public class MyMatlab {

	private static Random random = new Random();

	// repmat(row, n, 1): n rows, each a copy of row
	public Matrix RepMatVert(double[] row, int n) {
		Matrix M = new Matrix(n, row.length);
		for (int i=0; i<n; i++)
			for (int j=0; j<row.length; j++) M.set(i, j, row[j]);
		return M;
	}

	public Matrix RepMatVert(int[] row, int n) {
		return RepMatVert(CastInt2Double(row), n);
	}

	// repmat(M, n, 1): n copies of M stacked
	public Matrix RepMatVert(Matrix M, int n) {
		int r = M.getRowDimension();
		Matrix R = new Matrix(r*n, M.getColumnDimension());
		for (int k=0; k<n; k++) R.setMatrix(k*r, (k+1)*r-1, 0, M.getColumnDimension()-1, M);
		return R;
	}

	// repmat(M, 1, n): n copies of M side by side
	public Matrix RepMatHorz(Matrix M, int n) {
		return RepMatVert(M.transpose(), n).transpose();
	}

	public Matrix RepMatHorz(int[] row, int n) {
		return RepMatHorz(new Matrix(CastInt2Double(row), 1), n);
	}

	public Matrix HorzCat(Matrix A, Matrix B) {
		return VertCat(A.transpose(), B.transpose()).transpose();
	}

	// [a b]: a and b as two columns
	public Matrix HorzCat(double[] a, double[] b) {
		return HorzCat(new Matrix(a, a.length), new Matrix(b, b.length));
	}

	public Matrix VertCat(Matrix A, Matrix B) {
		int ra = A.getRowDimension();
		int c = Math.max(A.getColumnDimension(), B.getColumnDimension());
		Matrix M = new Matrix(ra+B.getRowDimension(), c);
		M.setMatrix(0, ra-1, 0, A.getColumnDimension()-1, A);
		M.setMatrix(ra, M.getRowDimension()-1, 0, B.getColumnDimension()-1, B);
		return M;
	}

	public Matrix BlkDiag(Matrix A, Matrix B) {
		int ra = A.getRowDimension();
		int ca = A.getColumnDimension();
		Matrix M = new Matrix(ra+B.getRowDimension(), ca+B.getColumnDimension());
		M.setMatrix(0, ra-1, 0, ca-1, A);
		M.setMatrix(ra, M.getRowDimension()-1, ca, M.getColumnDimension()-1, B);
		return M;
	}

	public Matrix Eye(int n) {
		return Matrix.identity(n, n);
	}

	// reshape(M, r, c): the elements keep their column-major order
	public Matrix Reshape(Matrix M, int r, int c) {
		return new Matrix(M.getColumnPackedCopy(), r);
	}

	public double Sum(double[] a) {
		double s = 0;
		for (int i=0; i<a.length; i++) s += a[i];
		return s;
	}

	// column sums
	public double[] Sum(Matrix M) {
		double[] s = new double[M.getColumnDimension()];
		for (int j=0; j<s.length; j++) s[j] = Sum(M.getMatrix(0, M.getRowDimension()-1, j, j).getColumnPackedCopy());
		return s;
	}

	public double SumSq(double[] a) {
		double s = 0;
		for (int i=0; i<a.length; i++) s += a[i]*a[i];
		return s;
	}

	// sum of squared deviations from the mean
	public double SumResSq(double[] a) {
		double m = Sum(a)/a.length;
		double s = 0;
		for (int i=0; i<a.length; i++) s += (a[i]-m)*(a[i]-m);
		return s;
	}

	// column means
	public double[] Mean(Matrix M) {
		double[] s = Sum(M);
		for (int j=0; j<s.length; j++) s[j] = s[j]/M.getRowDimension();
		return s;
	}

	public double Max(double[] a) {
		double m = a[0];
		for (int i=1; i<a.length; i++) if (a[i] > m) m = a[i];
		return m;
	}

	// 1 x columns of column maxima
	public Matrix Max(Matrix M) {
		Matrix R = new Matrix(1, M.getColumnDimension());
		for (int j=0; j<M.getColumnDimension(); j++) R.set(0, j, Max(M.getMatrix(0, M.getRowDimension()-1, j, j).getColumnPackedCopy()));
		return R;
	}

	// each column ascending
	public Matrix Sort(Matrix M) {
		Matrix R = M.copy();
		for (int j=0; j<M.getColumnDimension(); j++) {
			double[] col = M.getMatrix(0, M.getRowDimension()-1, j, j).getColumnPackedCopy();
			Arrays.sort(col);
			R.setMatrix(0, col.length-1, j, j, new Matrix(col, col.length));
		}
		return R;
	}

	// 1 where A > B, else 0
	public Matrix Larger(Matrix A, Matrix B) {
		Matrix R = new Matrix(A.getRowDimension(), A.getColumnDimension());
		for (int i=0; i<A.getRowDimension(); i++)
			for (int j=0; j<A.getColumnDimension(); j++) R.set(i, j, A.get(i,j) > B.get(i,j) ? 1 : 0);
		return R;
	}

	public int IsMember(int v, int[] a) {
		return SumInt(a, v) > 0 ? 1 : 0;
	}

	// 0-based positions where a == v
	public int[] FindInt(int[] a, int v) {
		int[] idx = new int[SumInt(a, v)];
		int k = 0;
		for (int i=0; i<a.length; i++) if (a[i] == v) idx[k++] = i;
		return idx;
	}

	// how many elements equal v
	public int SumInt(int[] a, int v) {
		int n = 0;
		for (int i=0; i<a.length; i++) if (a[i] == v) n++;
		return n;
	}

	public int[] ModInt(int[] a, int m) {
		int[] r = new int[a.length];
		for (int i=0; i<a.length; i++) r[i] = a[i] % m;
		return r;
	}

	public Matrix Slash(Matrix M, int d) {
		return M.times(1.0/d);
	}

	// F cumulative distribution with p and q degrees of freedom, element by element
	public Matrix FCDF(Matrix F, double p, double q) {
		FDistribution FD = new FDistribution(p, q);
		Matrix R = new Matrix(F.getRowDimension(), F.getColumnDimension());
		for (int i=0; i<F.getRowDimension(); i++)
			for (int j=0; j<F.getColumnDimension(); j++) R.set(i, j, FD.cumulativeProbability(F.get(i,j)));
		return R;
	}

	public double[] CastInt2Double(int[] a) {
		double[] d = new double[a.length];
		for (int i=0; i<a.length; i++) d[i] = a[i];
		return d;
	}

	public int[] CastDouble2Int(double[] a) {
		int[] n = new int[a.length];
		for (int i=0; i<a.length; i++) n[i] = (int) a[i];
		return n;
	}

	// group number of each value, 1 for the smallest value, equal values share a number
	public double[] Category(double[] a) {
		double[] u = a.clone();
		Arrays.sort(u);
		double[] g = new double[a.length];
		for (int i=0; i<a.length; i++) {
			g[i] = 1;
			for (int j=1; j<u.length && u[j] <= a[i]; j++) if (u[j] != u[j-1]) g[i]++;
		}
		return g;
	}

	// a random permutation of 0..n-1
	public int[] RandPerm(int n) {
		int[] p = new int[n];
		for (int i=0; i<n; i++) {
			int j = random.nextInt(i+1);
			p[i] = p[j];
			p[j] = i;
		}
		return p;
	}

	// m x n uniform integers 1..N
	public Matrix UniDRnd(int N, int m, int n) {
		Matrix R = new Matrix(m, n);
		for (int i=0; i<m; i++)
			for (int j=0; j<n; j++) R.set(i, j, random.nextInt(N)+1);
		return R;
	}

	// the elements of M at 0-based column-major positions, as a row
	public Matrix SubMatrix(Matrix M, double[] idx) {
		return SubMatrix(M, new Matrix(idx, 1));
	}

	// the elements of M at 0-based column-major positions, shaped as idx
	public Matrix SubMatrix(Matrix M, Matrix idx) {
		double[] m = M.getColumnPackedCopy();
		Matrix R = new Matrix(idx.getRowDimension(), idx.getColumnDimension());
		for (int i=0; i<R.getRowDimension(); i++)
			for (int j=0; j<R.getColumnDimension(); j++) R.set(i, j, m[(int) idx.get(i,j)]);
		return R;
	}
}
