/*
 * Starts a StandInGameHost on a free loopback port in its own thread and connects two example
 * clients. It checks that a message sent by either client reaches both, the sender included, as
 * "method#data". Binding port 0 and closing that socket picks a port that is free at that moment.
 */
package examples;

import static org.junit.Assert.*;

import gamehost.shared.Protocol;

import java.net.ServerSocket;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

import stubs.StandInGameHost;

public class GameHostClientExampleTest {

  @Test(timeout = 20000)
  public void eachClientGetsWhatEitherSendsThroughTheHost() throws Exception {
    ServerSocket free = new ServerSocket(0);
    int port = free.getLocalPort();
    free.close();
    StandInGameHost host = new StandInGameHost(port);
    new Thread(host::run).start();
    GameHostClientExample first = new GameHostClientExample(port);
    GameHostClientExample second = new GameHostClientExample(port);

    first.clientconnection.send(Protocol.CHAT_MESSAGE, "hello #1, a=b");
    // The data keeps its '#' and ',' because the host splits a line only at its first '#', and it
    // resends the rest under the same method number.
    assertEquals("4#hello #1, a=b", first.received.poll(5, TimeUnit.SECONDS));
    assertEquals("4#hello #1, a=b", second.received.poll(5, TimeUnit.SECONDS));
    second.clientconnection.send(Protocol.LOGIN, "M");
    assertEquals("1#M", first.received.poll(5, TimeUnit.SECONDS));
    assertEquals("1#M", second.received.poll(5, TimeUnit.SECONDS));

    first.kill();
    second.kill();
    host.close();
  }
}
