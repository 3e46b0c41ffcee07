// Stand-in for the SafeHome server, which commands the door locks: it answers /openDoor and records
// and prints the serial number whose door it opened.
package doorserver

import com.sun.net.httpserver.HttpServer
import java.net.InetSocketAddress
import java.util.concurrent.CopyOnWriteArrayList

class DoorServer(port: Int) {
    val opened = CopyOnWriteArrayList<String>()
    private val server = HttpServer.create(InetSocketAddress("127.0.0.1", port), 0)
    val port get() = server.address.port

    init {
        server.createContext("/openDoor") { exchange ->
            val serialNo = exchange.requestURI.query.substringAfter("serialNo=")
            opened.add(serialNo)
            println("DoorServer: opened $serialNo")
            exchange.sendResponseHeaders(200, -1)
            exchange.close()
        }
        server.start()
    }

    fun stop() = server.stop(0)
}
