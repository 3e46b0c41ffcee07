// Stand-in for the smart center, a device on the home network: it answers each datagram on its
// UDP port with its own address.
package smartcenter

import java.io.IOException
import java.net.DatagramPacket
import java.net.DatagramSocket
import java.net.InetAddress
import kotlin.concurrent.thread

class SmartCenter(port: Int) {
    private val socket = DatagramSocket(port, InetAddress.getLoopbackAddress())
    val port get() = socket.localPort

    init {
        thread(isDaemon = true) {
            val buffer = ByteArray(1024)
            while (!socket.isClosed) {
                try {
                    val packet = DatagramPacket(buffer, buffer.size)
                    socket.receive(packet)
                    val reply = socket.localAddress.hostAddress.toByteArray()
                    socket.send(DatagramPacket(reply, reply.size, packet.socketAddress))
                } catch (e: IOException) {
                }
            }
        }
    }

    fun close() = socket.close()
}
