/*
 * Checks versions and submits scores through GameManager menu actions, against the
 * stubs/GameServer program. That program runs as a separate java process on a free local port, and
 * the game is pointed at that port through the td.server property. Each test starts a server
 * process with a given newest version. It then sends actions and polls the status of the named
 * menu until the expected title appears. Stopping the server between steps makes the next request
 * fail, so the error titles get checked too.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.net.ServerSocket;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import com.rennolix.jbf.ActionMessage;
import com.rennolix.jbf.GameManager;
import com.rennolix.jbf.SettingsStore;

/** Version check and score submission, from the menu actions, against the stand-in server of stubs/. */
public class ServerTest {
    private static int port;
    private static Process server;

    @BeforeClass
    public static void start() throws Exception {
        // Opening a socket on port 0 gets a free port; the try block closes it again so the server
        // process can bind the same number.
        try (ServerSocket s = new ServerSocket(0)) {
            port = s.getLocalPort();
        }
        // The property is set before Phone.start so the game sees the local address from its first
        // request.
        System.setProperty("td.server", "http://127.0.0.1:" + port + "/");
        Phone.start();
    }

    @AfterClass
    public static void stop() throws Exception {
        stopServer();
    }

    private static void startServer(String newestVersion) throws Exception {
        stopServer();
        // This runs the single source file with the java launcher. The relative paths need the
        // project root as the working directory, and target/classes must be on the class path
        // because the server uses XteaCipher.
        server = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(), "-cp", "target/classes",
                "stubs/GameServer.java", Integer.toString(port), newestVersion).redirectErrorStream(true).start();
        // The server prints its first line after its HTTP server has started, so reading that line
        // blocks until requests can be served. With stderr merged into the stream, a startup error
        // would show here and fail the assertion.
        assertTrue(new BufferedReader(new InputStreamReader(server.getInputStream())).readLine().startsWith("GameServer on"));
    }

    private static void stopServer() throws Exception {
        if (server != null) {
            server.destroy();
            // Waiting for the process to exit frees the port before the next server binds it.
            server.waitFor();
            server = null;
        }
    }

    private static MenuModel act(String action, final String menu, final String status) throws Exception {
        GameManager.getInstance().handleEvent(new ActionMessage(ServerTest.class, action));
        final MenuModel model = GameManager.getInstance().getMenu(menu);
        // The status is either the title alone or the title followed by ';' and more fields.
        Phone.await(status, () -> model.getStatus().equals(status) || model.getStatus().startsWith(status + ";"));
        return model;
    }

    @Test
    public void versionCheckSaysWhetherANewerVersionIsOut() throws Exception {
        startServer("1.0.0");
        // The server answers "N" unless the reported version is older than its newest one, going
        // part by part; for 1.0.0 against 1.2.0 the second parts give 0 - 2 < 0, so the answer is
        // "Y".
        MenuModel menu = act("CHECK:U0", "U0", VersionChecker.titleCheckSuccessN);
        assertEquals(1, menu.getVisibleItems().size());

        startServer("1.2.0");
        menu = act("CHECK:U0", "U0", VersionChecker.titleCheckSuccessY);
        assertEquals("download and back", 2, menu.getVisibleItems().size());
        // The server builds this address from the game id and its newest version, which shows that
        // the checker keeps the text after '@'.
        assertEquals("http://127.0.0.1/download/td-1.2.0.jad", VersionChecker.downloadUrl);

        stopServer();
        act("CHECK:U0", "U0", VersionChecker.titleCheckError);
    }

    @Test
    public void aSubmittedScoreComesBackInTheTopList() throws Exception {
        startServer("1.0.0");
        final SettingsStore settings = GameManager.getInstance().gameSettings;
        settings.setAndSave("score:myname", "ann");
        settings.setAndSave("score:mytop", "500");
        act("TOP:T0", "T0", ScoreSubmitter.titleScoreStart);
        final MenuModel top = act("SUBMIT", "T0", ScoreSubmitter.titleScoreStart);
        // The server joins names with '@' and the status shows them after an empty field, with ';'
        // between entries.
        Phone.await("top list", () -> top.getStatus().endsWith(";;ann 500"));
        assertEquals("ann 500", settings.get("score:top1"));
        settings.setAndSave("score:myname", "bob");
        settings.setAndSave("score:mytop", "700");
        act("TOP:T0", "T0", ScoreSubmitter.titleScoreStart);
        act("SUBMIT", "T0", ScoreSubmitter.titleScoreStart);
        // The server keeps the best score per name and sorts them high to low, so the 700 comes
        // before the 500.
        Phone.await("top list", () -> top.getStatus().endsWith(";;bob 700;ann 500"));
        assertEquals("bob 700", settings.get("score:top1"));
        assertEquals("ann 500", settings.get("score:top2"));

        stopServer();
        act("SUBMIT", "T0", ScoreSubmitter.titleScoreError);
    }
}
