/** The start: runs the game-server stand-in and the host session (HostSession) under Robolectric. */
package host;

import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;

import server.GameServer;

public class HostMain {

    public static void main(String[] args) {
        // set before the app classes read them (Constant's static init)
        String base = GameServer.start(0).baseUrl();
        System.setProperty("bn.http.base", base);
        System.setProperty("bn.http.daily.base", base);
        System.out.println("SERVER> " + base);
        Result r = new JUnitCore().run(HostSession.class);
        for (Failure f : r.getFailures()) {
            System.out.println("ERROR> " + f.getTrace());
        }
        System.exit(r.wasSuccessful() ? 0 : 1);
    }
}
