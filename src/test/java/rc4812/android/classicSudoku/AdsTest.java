/*
 * Starts a game with a network up, waits up to two seconds each for consent to start the ads and
 * for the SDK to report itself initialized, then holds New until a fresh puzzle appears and checks
 * that the asked-for interstitial failed once while play goes on.
 */
package rc4812.android.classicSudoku;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import rc4812.android.classicSudoku.admobAdsLib.AdManager;

/** Consent and ads run against the stand-ins; no ad id, no ad, the game goes on. */
public class AdsTest extends GameTest {

    @Test
    public void consentStartsTheAdsOnceAndNewGameAsksForAnInterstitialThatNeverComes() {
        online();
        start();
        AdManager ads = controller().adController;
        assertTrue(waitUntil(() -> ads.consentManager != null && ads.consentManager.started.get(), 2000));
        assertTrue(waitUntil(ads.initializer::isMobileAdsInitialized, 2000));
        assertNull(ads.adIds);
        ads.interstitials.maxAttempts = 5;
        int[][] before = {game().solutionBoard[0].clone()};
        // The copy of row 0 sits in an array so the lambda can read it; a changed row 0 with
        // givens present means New produced another puzzle.
        holdUntil(sprite(22), () -> givens() > 0 && !java.util.Arrays.equals(before[0], game().solutionBoard[0]));
        assertEquals(1, ads.interstitials.failCount.get());
        // The game container must still hold a single child after the interstitial fails.
        assertEquals(1, controller().container.getChildCount());
        int[] e = emptyCell();
        place(e[0], e[1], game().finalSolution[e[0]][e[1]]);
        assertEquals(game().finalSolution[e[0]][e[1]], game().getValue(e[0], e[1]));
        host.close();
        assertTrue(host.closed());
    }
}
