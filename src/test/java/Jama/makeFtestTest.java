package Jama;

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

	private FtestObject run(DataObject DO, int ref, int B) {
		int[] model = {1,1,1};
		ModelObject nullMO = new ModelObject(DO, nullVarid(ref), model);
		ModelObject altMO = new ModelObject(DO, SIX, model);
		return new makeFtest().ApplyFtest(DO, nullMO, altMO, new double[] {0.95}, B);
	}

	@Test
	public void permutationTestSinglesOutTheEffectGenes() {
		Matrix P = run(data(), 0, 200).getF1().getPvalpg();
		int spread = 0;
		for (int i=0; i<NGENES; i++) {
			double p = P.get(0,i);
			assertTrue("gene "+i+" P "+p, p > 0 && p <= 1);
			if (i < NEFFECT) assertTrue("effect gene "+i+" P "+p, p <= 0.1);
			else if (p > 0.3) spread++;
		}
		assertTrue("null genes with P > 0.3: "+spread, spread > (NGENES-NEFFECT)/3);
	}
}
