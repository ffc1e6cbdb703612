package net.caltano.stat;

import net.caltano.dragon.AppHarness;

import org.junit.Test;

public class StatCompatTest extends AppHarness {

    @Test
    public void eventsAndErrorReportsReachTheStatServer() throws Exception {
        StatCompat.init(app);
        StatCompat.onEvent("level", "up", "5");
        StatCompat.reportError(new IllegalStateException("farm lost"));
        // An empty ex value is still sent as ex=.
        waitFor(() -> received("/event/?cat=level&action=up&value=5&ex=&"));
        waitFor(() -> received("/error/report/?error=java.lang.IllegalStateException: farm lost"));
    }
}
