package Jama;

import static org.junit.Assert.assertEquals;

import java.util.Random;

import org.junit.Test;

public class FitMaAnovaTest {

	// A-->B, B-->A, B-->C, C-->B, A-->C, C-->A as RunAnova reads them: channel 1, channel 2 of each array
	static final int[] SIX = {1,2, 2,1, 2,3, 3,2, 1,3, 3,1};

	/**
	 * Intensities, one row a gene, two columns an array, with array and dye effects and noise; the
	 * first neffect genes have variety 2 raised (even genes) or lowered (odd genes) by effect, in
	 * natural log units.
	 */
	static Matrix makeData(int[] varid, int ngenes, int neffect, double effect, long seed) {
		Random random = new Random(seed);
		Matrix data = new Matrix(ngenes, varid.length);
		for (int i=0; i<ngenes; i++) {
			double base = 5 + 5*random.nextDouble();
			for (int j=0; j<varid.length; j++) {
				double log = base + 0.1*(j/2) + (j%2 == 0 ? 0.2 : -0.2) + 0.05*random.nextGaussian();
				if (i < neffect && varid[j] == 2) log += (i%2 == 0 ? effect : -effect);
				data.set(i, j, Math.exp(log));
			}
		}
		return data;
	}

	@Test
	public void varietyEffectComesBackInVG() {
		DataObject DO = new DataObject(makeData(SIX, 40, 8, 1.0, 1), 1, 0);
		ModelObject MO = new ModelObject(DO, SIX, new int[] {1,1,1});
		AnovaObject AO = new FitMaAnova().Apply(DO, MO, 1);
		Matrix VG = AO.getVG();
		for (int i=0; i<40; i++) {
			double expected = i < 8 ? (i%2 == 0 ? -1.0 : 1.0) : 0.0;
			assertEquals("gene "+i, expected, VG.get(i,0)-VG.get(i,1), 0.15);
		}
	}
}
