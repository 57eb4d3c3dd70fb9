package rc4812.android.classicSudoku.host;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import sudoku.game.GameController;

/**
 * Base of the tests and the runner: Robolectric with the host's shadows (surface and clock) and
 * native graphics, so the game's render thread ticks and draws. launch() starts MainActivity;
 * every host still open is closed after the test, which stops the render thread.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ShadowHostSurfaceView.class, ShadowHostClock.class})
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public abstract class HostTest {

    // Every host ever launched, even ones closed already, which close() leaves alone.
    private final List<Host> hosts = new ArrayList<>();

    /** Each test starts as a new process would: no game or controller left from another test. */
    @Before
    public void freshProcess() {
        GameController.resetInstance();
    }

    protected Host launch() {
        Host host = new Host();
        hosts.add(host);
        return host;
    }

    @After
    public void closeHosts() {
        // Closed in launch order; closing a closed host does nothing more.
        for (Host host : hosts)
            host.close();
    }
}
