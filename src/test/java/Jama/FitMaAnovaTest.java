/*
 * Checks FitMaAnova on seeded synthetic intensities: that a planted variety effect comes back in
 * VG and in the MEV log ratios, that the per-gene file holds every fitted term, that the ANOVA
 * table's sources add up to the total for three designs, and that ModelObject rejects designs it
 * cannot fit.
 */
package Jama;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import java.io.File;
import java.nio.file.Files;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.List;
import java.util.Random;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class FitMaAnovaTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	// A-->B, B-->A, B-->C, C-->B, A-->C, C-->A as RunAnova reads them: channel 1, channel 2 of each array
	static final int[] SIX = {1,2, 2,1, 2,3, 3,2, 1,3, 3,1};
	static final String[] SIX_ARRAYS = {"A-->B", "B-->A", "B-->C", "C-->B", "A-->C", "C-->A"};

	/**
	 * Intensities, one row a gene, two columns an array, with array effects, gene-specific dye
	 * effects and noise; the first neffect genes have variety 2 raised (even genes) or lowered
	 * (odd genes) by effect, in natural log units.
	 */
	static Matrix makeData(int[] varid, int ngenes, int neffect, double effect, long seed) {
		// A fixed seed makes each test's data the same on every run.
		Random random = new Random(seed);
		Matrix data = new Matrix(ngenes, varid.length);
		for (int i=0; i<ngenes; i++) {
			double base = 5 + 5*random.nextDouble();
			for (int j=0; j<varid.length; j++) {
				// j/2 gives both channels of an array the same array effect, 0.1 higher per array;
				// the dye term is + on channel 1 and - on channel 2, with size 0.2+0.3*(i%3-1),
				// e.g. -0.1, 0.2, 0.5 for genes 0, 1, 2.
				double log = base + 0.1*(j/2) + (j%2 == 0 ? 1 : -1)*(0.2 + 0.3*(i%3-1)) + 0.05*random.nextGaussian();
				// Only channels whose variety id is 2 get the effect.
				if (i < neffect && varid[j] == 2) log += (i%2 == 0 ? effect : -effect);
				data.set(i, j, Math.exp(log));
			}
		}
		return data;
	}

	static AnovaObject fit(int[] varid, Matrix data) {
		// One replicate and offset 0, so the adjusted data are exactly the log values built in
		// makeData.
		DataObject DO = new DataObject(data, 1, 0);
		return new FitMaAnova().Apply(DO, new ModelObject(DO, varid, new int[] {1,1,1}), 1);
	}

	private List<String> lines(File file) throws Exception {
		return Files.readAllLines(file.toPath());
	}

	@Test
	public void varietyEffectComesBackInVGAndInTheLogRatios() throws Exception {
		AnovaObject AO = fit(SIX, makeData(SIX, 40, 8, 1.0, 1));
		Matrix VG = AO.getVG();
		for (int i=0; i<40; i++) {
			// VG column 0 minus column 1 is variety 1 minus variety 2: even effect genes raise
			// variety 2, so expect -1; odd genes +1; the rest 0; 0.15 absorbs the noise.
			double expected = i < 8 ? (i%2 == 0 ? -1.0 : 1.0) : 0.0;
			assertEquals("gene "+i, expected, VG.get(i,0)-VG.get(i,1), 0.15);
		}
		String[] names = new String[40];
		for (int i=0; i<40; i++) names[i] = "gene"+(i+1);
		AO.setFeatNameArray(names);
		AO.setFeatNameFlag(true);
		File stanford = folder.newFile();
		AO.PrintToMEVFile(stanford.getPath(), SIX_ARRAYS, names);
		List<String> rows = lines(stanford);
		assertEquals("UID\tname\tA-->B\tB-->A\tB-->C\tC-->B\tA-->C\tC-->A\t", rows.get(0));
		// A header plus one row per gene: 41.
		assertEquals(41, rows.size());
		// A-->B: log2(B/A); gene 1 has B raised by 1 (natural log), gene 10 has its dye effect and no variety effect
		String[] raised = rows.get(1).split("\t");
		String[] plain = rows.get(10).split("\t");
		assertEquals("gene1", raised[1]);
		double ratio = 1/Math.log(2.0);
		// Genes 0 and 9 share i%3=0, hence the same dye term, so subtracting cancels dye and array
		// effects, leaving gene 0's effect of 1 on B: 1/ln 2, about 1.443 in log2, negative for
		// B-->A and 0 for A-->C.
		assertEquals(ratio, Double.parseDouble(raised[2])-Double.parseDouble(plain[2]), 0.2);
		assertEquals(-ratio, Double.parseDouble(raised[3])-Double.parseDouble(plain[3]), 0.2);
		assertEquals(0, Double.parseDouble(raised[6])-Double.parseDouble(plain[6]), 0.2);
		// without names the name column stays, empty
		AO.setFeatNameFlag(false);
		AO.PrintToMEVFile(stanford.getPath(), SIX_ARRAYS, null);
		String[] unnamed = lines(stanford).get(1).split("\t");
		assertEquals("", unnamed[1]);
		assertEquals(raised[2], unnamed[2]);
	}

	@Test
	public void anovaObjectFileHoldsEachGenesFit() throws Exception {
		AnovaObject AO = fit(SIX, makeData(SIX, 5, 2, 1.0, 2));
		File file = folder.newFile();
		AO.PrintToFile(file.getPath());
		List<String> rows = lines(file);
		// One line per gene and no header.
		assertEquals(5, rows.size());
		NumberFormat nf = NumberFormat.getNumberInstance();
		for (int i=0; i<5; i++) {
			// 12 fitted values, RSS, G, 3 VG, 6 AG, 2 DG
			String[] f = rows.get(i).split("\t");
			// 12 fitted values are fields 0-11, RSS 12, G 13, VG 14-16, AG 17-22 and DG 23-24, so
			// fields 16 and 24 are the last VG and DG columns.
			assertEquals(25, f.length);
			assertEquals(AO.getYhat().get(i,11), nf.parse(f[11]).doubleValue(), 1e-4);
			assertEquals(AO.getG()[i], nf.parse(f[13]).doubleValue(), 1e-4);
			assertEquals(AO.getVG().get(i,2), nf.parse(f[16]).doubleValue(), 1e-4);
			assertEquals(AO.getDG().get(i,1), nf.parse(f[24]).doubleValue(), 1e-4);
		}
	}

	@Test
	public void tableSourcesAddUpToTheTotalInEachBranch() throws Exception {
		// A six-array loop over three varieties, two dye swaps of two varieties, and a design with
		// A-->C twice.
		int[][] designs = {SIX, {1,2, 2,1, 1,2, 2,1}, {1,2, 2,1, 1,3, 1,3}};
		// The source rows differ by design; a table with fewer than seven sources is padded with
		// rows named null.
		String[][] sources = {
				{"ADV", "G", "VG,AG", "DG", "error", "total", "null"},
				{"ADV", "G", "VG", "AG", "DG", "error", "total"},
				{"ADV", "G", "VG,AG, DG", "error", "total", "null", "null"}};
		NumberFormat nf = NumberFormat.getNumberInstance();
		// The SS column is written in scientific notation and parsed with this pattern.
		DecimalFormat ef = new DecimalFormat("#0.##E0");
		for (int d=0; d<designs.length; d++) {
			File file = folder.newFile();
			fit(designs[d], makeData(designs[d], 20, 4, 1.0, 3)).GetTable().PrintToFile(file.getPath());
			List<String> rows = lines(file);
			assertEquals("Source\tdf\tSS\tMS", rows.get(0));
			String[] names = new String[7];
			double df = 0, ss = 0, dfT = 0, ssT = 0;
			for (int i=1; i<8; i++) {
				String[] f = rows.get(i).split("\t");
				names[i-1] = f[0];
				if (f[0].equals("total")) {
					dfT = nf.parse(f[1]).doubleValue();
					ssT = ef.parse(f[2]).doubleValue();
				} else {
					df += nf.parse(f[1]).doubleValue();
					ss += ef.parse(f[2]).doubleValue();
				}
			}
			assertArrayEquals(sources[d], names);
			assertEquals(dfT, df, 0);
			// Degrees of freedom must add up exactly; the sums of squares may differ by 0.3% for
			// the rounding of the printed values.
			assertEquals(ssT, ss, 0.003*ssT);
		}
	}

	@Test
	public void modelObjectRefusesDesignsItCannotFit() {
		// Two arrays (four columns), so a two-entry variety id list below does not fit.
		DataObject DO = new DataObject(makeData(new int[4], 3, 0, 0, 4), 1, 0);
		assertEquals("Variety ID length does not match the data!", assertThrows(IllegalArgumentException.class,
				() -> new ModelObject(DO, new int[] {1,2}, new int[] {1,1,1})).getMessage());
		// A-->C and A-->C: variety 2 is missing
		assertEquals("Variety IDs missing any ID for ", assertThrows(IllegalArgumentException.class,
				() -> new ModelObject(DO, new int[] {1,3, 1,3}, new int[] {1,1,1})).getMessage());
		// A-->B and A-->C: A only ever in Cy3, so V and D are confounded
		String confounded = assertThrows(IllegalArgumentException.class,
				() -> new ModelObject(DO, new int[] {1,2, 1,3}, new int[] {1,1,0})).getMessage();
		assertEquals("V and D are completely confounded. DG cannot be fitted. You have to deselect fitDG ", confounded);
		// The same design passes once the flags differ; VDConFlag records the confounding, and
		// varcount counts variety 1 twice (A in both arrays), varieties 2 and 3 once each.
		ModelObject MO = new ModelObject(DO, new int[] {1,2, 1,3}, new int[] {1,0,1});
		assertEquals(1, MO.getVDConFlag());
		assertArrayEquals(new int[] {2,1,1}, MO.getVarcount());
	}
}
