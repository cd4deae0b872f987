package Jama;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class makeFtestTest {

	static final int[] SIX = FitMaAnovaTest.SIX;
	static final int NGENES = 50, NEFFECT = 10;

	private DataObject data() {
		return new DataObject(FitMaAnovaTest.makeData(SIX, NGENES, NEFFECT, 1.0, 5), 1, 0);
	}

	// the null model of RunAnova: with no reference node every channel is variety 1
	private int[] nullVarid(int ref) {
		int[] v = new int[SIX.length];
		for (int i=0; i<v.length; i++) v[i] = (ref != 0 && SIX[i] == ref) ? 2 : 1;
		return v;
	}

	private ModelObject model(DataObject DO, int[] varid) {
		return new ModelObject(DO, varid, new int[] {1,1,1});
	}

	private FtestObject run(makeFtest Ftest, DataObject DO, int ref, int B) {
		return Ftest.ApplyFtest(DO, model(DO, nullVarid(ref)), model(DO, SIX), new double[] {0.95}, B);
	}

	@Test
	public void permutationTestSinglesOutTheEffectGenes() {
		makeFtest Ftest = new makeFtest();
		Fmethod F1 = run(Ftest, data(), 0, 200).getF1();
		Matrix P = F1.getPvalpg();
		int spread = 0;
		double poolRatio = 0;
		for (int i=0; i<NGENES; i++) {
			double p = P.get(0,i), ptab = F1.getPtab().get(i,0);
			assertTrue("gene "+i+" P "+p, p > 0 && p <= 1);
			assertTrue("gene "+i+" Ptab "+ptab, ptab >= 0 && ptab <= 1);
			if (i < NEFFECT) assertTrue("effect gene "+i+" P "+p+" Ptab "+ptab, p <= 0.1 && ptab <= 0.01);
			else if (p > 0.3) spread++;
			// method 3 divides by the pooled error variance, method 1 by the gene's own
			poolRatio += Ftest.Fobs3.get(i,0)/Ftest.Fobs1.get(i,0)/NGENES;
		}
		assertTrue("null genes with P > 0.3: "+spread, spread > (NGENES-NEFFECT)/3);
		// the pooled variance is the mean of the genes' own error variances
		assertEquals(1, poolRatio, 1e-9);
	}

	@Test
	public void residualShufflesAndBootstrapGiveFiniteScoresOfEveryMethod() {
		for (int flag : new int[] {1, 2, 4}) {
			DataObject DO = data();
			Matrix adjdata = DO.getAdjData();
			makeFtest Ftest = new makeFtest();
			// reference node A: the null model splits A from the rest
			Ftest.ApplyFtest(DO, model(DO, nullVarid(1)), model(DO, SIX), new double[] {0.95}, 200, flag);
			Matrix[][] methods = {{Ftest.Fobs1, Ftest.Pvalpg1, Ftest.Fcritmax1, Ftest.Pvalmax1},
					{Ftest.Fobs2, Ftest.Pvalpg2, Ftest.Fcritmax2, Ftest.Pvalmax2}, {Ftest.Fobs3, Ftest.Pvalpg3, Ftest.Fcritmax3, Ftest.Pvalmax3}};
			for (int m=0; m<3; m++) {
				double crit = methods[m][2].get(0,0);
				double nullmax = 0;
				for (int i=NEFFECT; i<NGENES; i++) nullmax = Math.max(nullmax, methods[m][0].get(i,0));
				for (int i=0; i<NGENES; i++) {
					double F = methods[m][0].get(i,0), p = methods[m][1].get(0,i);
					String where = "flag "+flag+" method "+(m+1)+" gene "+i+" F "+F+" P "+p;
					assertTrue(where, !Double.isInfinite(F) && !Double.isNaN(F) && p > 0 && p <= 1);
					if (i < NEFFECT) assertTrue(where, F > nullmax && p <= 0.1);
					// a gene above the family-wise critical value is significant over all genes
					if (F > crit) assertTrue(where+" crit "+crit, methods[m][3].get(0,i) <= 0.05+1e-9);
				}
			}
			if (flag == 4) {
				// the last resample stays in DO: each array comes from the arrays of its own group
				// (same pair of null variety ids)
				Matrix ystar = DO.getAdjData();
				int[] group = {1, 2, 3, 3, 1, 2};
				for (int a=0; a<6; a++) {
					boolean found = false;
					for (int b=0; b<6; b++)
						found |= group[b] == group[a] && ystar.getMatrix(0, NGENES-1, 2*a, 2*a+1).minus(
								adjdata.getMatrix(0, NGENES-1, 2*b, 2*b+1)).normInf() == 0;
					assertTrue("array "+a, found);
				}
			}
		}
		DataObject DO = data();
		assertEquals("Unrecognized shuffle flag!", assertThrows(IllegalArgumentException.class,
				() -> new makeFtest().ApplyFtest(DO, model(DO, nullVarid(0)), model(DO, SIX), new double[] {0.95}, 10, 5)).getMessage());
	}
}
