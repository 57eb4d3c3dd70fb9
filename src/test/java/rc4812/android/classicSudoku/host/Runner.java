package rc4812.android.classicSudoku.host;

import android.view.View;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;

/**
 * The start command: MainActivity under the host, driven by commands from a file (first argument)
 * or standard input, one a line: tap X Y, hold X Y MS, back, wait MS, shot FILE.png, quit.
 * X Y are pixels in the game view. It prints each command and what the app did. While no command
 * is waiting, time passes as in wait. Not a test (surefire does not pick it up by its name).
 */
public class Runner extends HostTest {

    /**
     * Arguments are counted: a command with the wrong number of them gets this text.
     */
    static final String USAGE = "? commands: tap X Y | hold X Y MS | down X Y | move X Y | up X Y | back | wait MS"
            + " | shot FILE.png | relaunch | quit";

    public static void main(String[] args) {
        // JUnitCore runs the class itself, so the script path travels as a system property.
        if (args.length > 0)
            System.setProperty("host.script", args[0]);
        Result result = new JUnitCore().run(Runner.class);
        for (Failure f : result.getFailures())
            System.out.println("crash: " + f.getTrace());
        // Exits even while threads of the app are still running.
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void run() throws Exception {
        String script = System.getProperty("host.script");
        BufferedReader in = new BufferedReader(script != null ? new FileReader(script) : new InputStreamReader(System.in));
        BlockingQueue<String> lines = new LinkedBlockingQueue<>();
        // Blocking reads stay on their own thread so the main loop can keep time passing; end of
        // input or a read error queues quit.
        Thread reader = new Thread(() -> {
            try {
                for (String line; (line = in.readLine()) != null;)
                    lines.add(line);
            } catch (IOException e) {
            }
            lines.add("quit");
        });
        // A daemon thread, so a pending readLine does not keep the JVM alive.
        reader.setDaemon(true);
        reader.start();

        Host host = start();
        while (!host.closed()) {
            // poll() does not wait: with no command queued, STEP ms of time pass.
            String line = lines.poll();
            if (line == null) {
                print(host.waitFor(Host.STEP));
                continue;
            }
            String[] w = line.trim().split("\\s+");
            // Blank lines and lines starting with # are skipped unechoed.
            if (w[0].isEmpty() || w[0].startsWith("#"))
                continue;
            System.out.println("> " + line.trim());
            // relaunch replaces the host, which run(host, w) cannot do.
            if (w[0].equals("relaunch") && w.length == 1) {
                print(host.close());
                host = start();
                continue;
            }
            print(run(host, w));
        }
    }

    /** Launches MainActivity as its user does and says so. */
    private Host start() {
        Host host = launch();
        View decor = host.activity.getWindow().getDecorView();
        System.out.println("start: " + host.activity.getClass().getSimpleName() + " resumed, window "
                + decor.getWidth() + "x" + decor.getHeight());
        print(host.started);
        return host;
    }

    static List<String> run(Host host, String[] w) throws IOException {
        // One number per argument; shot keeps its file name unparsed. "hold 1 2 300.7" holds 300
        // ms.
        float[] n = new float[w.length - 1];
        try {
            for (int i = 0; i < n.length && !w[0].equals("shot"); i++)
                n[i] = Float.parseFloat(w[i + 1]);
        } catch (NumberFormatException e) {
            return List.of(USAGE);
        }
        // The key is the command and its argument count: "tap 100 200" gives "tap 2".
        switch (w[0] + " " + n.length) {
            case "tap 2": return host.tap(n[0], n[1]);
            case "hold 3": return host.hold(n[0], n[1], (long) n[2]);
            case "down 2": return host.down(n[0], n[1]);
            case "move 2": return host.move(n[0], n[1]);
            case "up 2": return host.up(n[0], n[1]);
            case "back 0": return host.back();
            case "wait 1": return host.waitFor((long) n[0]);
            case "shot 1": return host.shot(new File(w[1]));
            // Closing the host also ends the loop in run().
            case "quit 0": return host.close();
            default: return List.of(USAGE);
        }
    }

    static void print(List<String> did) {
        for (String s : did)
            System.out.println("  " + s);
    }
}
