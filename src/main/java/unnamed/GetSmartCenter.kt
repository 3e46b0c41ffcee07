package unnamed

import android.util.Log
import java.io.IOException
import java.net.DatagramPacket
import java.net.DatagramSocket
import java.net.InetAddress
import kotlin.concurrent.thread

/**
 * Finds the smart center on the home network with a UDP datagram.
 */
object GetSmartCenter {

    // The smart center's UDP port, a setting.
    var port = 9600

    private const val TIMEOUT_MS = 3000

    /** Returns the reply to a datagram sent to ip, the broadcast address, or "" if none comes. */
    fun getUdp(ip: String): String {
        var reply = ""
        // Android refuses network work on the UI thread, where the channel calls this.
        thread {
            try {
                DatagramSocket().use { socket ->
                    socket.broadcast = true
                    socket.soTimeout = TIMEOUT_MS
                    val query = "search".toByteArray()
                    socket.send(DatagramPacket(query, query.size, InetAddress.getByName(ip), port))
                    val packet = DatagramPacket(ByteArray(1024), 1024)
                    socket.receive(packet)
                    reply = String(packet.data, 0, packet.length)
                }
            } catch (e: IOException) {
                Log.w("GetSmartCenter", "no reply from $ip", e)
            }
        }.join()
        return reply
    }
}
