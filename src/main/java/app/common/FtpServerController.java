package app.common;

import android.content.Context;

import org.apache.ftpserver.FtpServer;
import org.apache.ftpserver.FtpServerFactory;
import org.apache.ftpserver.ftplet.Authority;
import org.apache.ftpserver.ftplet.FtpException;
import org.apache.ftpserver.ftplet.User;
import org.apache.ftpserver.ftplet.UserManager;
import org.apache.ftpserver.listener.ListenerFactory;
import org.apache.ftpserver.usermanager.PropertiesUserManagerFactory;
import org.apache.ftpserver.usermanager.impl.BaseUser;
import org.apache.ftpserver.usermanager.impl.WritePermission;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;
import java.util.List;

import app.log.Logger;

/**
 * Runs an FTP server (Apache FtpServer) on one port for one user, whose home folder is the
 * shared folder.
 */
public class FtpServerController {
    private int port = 6565;
    private User config;
    private FtpServer server;

    public void setPort(int port) {
        this.port = port;
    }

    /**
     * The user who may log in: name, password and the folder the client sees as "/".
     */
    public User createConfig(String userName, String password, String rootFolder) {
        BaseUser user = new BaseUser();
        user.setName(userName);
        user.setPassword(password);
        user.setHomeDirectory(rootFolder);
        List<Authority> authorities = Collections.singletonList(new WritePermission());
        user.setAuthorities(authorities);
        return user;
    }

    public void setConfig(User config) {
        this.config = config;
    }

    /**
     * Starts serving on the port with the user set before; a server already running is stopped
     * first.
     */
    public void start() throws FtpException {
        stop();

        ListenerFactory listener = new ListenerFactory();
        listener.setPort(port);

        // No file: the user lives in memory only.
        UserManager users = new PropertiesUserManagerFactory().createUserManager();
        users.save(config);

        FtpServerFactory factory = new FtpServerFactory();
        factory.addListener("default", listener.createListener());
        factory.setUserManager(users);

        FtpServer ftpServer = factory.createServer();
        ftpServer.start();
        server = ftpServer;
    }

    public void stop() {
        if (server != null) {
            server.stop();
            server = null;
        }
    }

    /**
     * "ftp://address:port" with this device's first IPv4 network address, or the loopback
     * address when it has none.
     */
    public String getServerAddress(Context context) {
        String host = InetAddress.getLoopbackAddress().getHostAddress();
        try {
            for (NetworkInterface face : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                if (!face.isUp() || face.isLoopback()) {
                    continue;
                }
                for (InetAddress address : Collections.list(face.getInetAddresses())) {
                    if (address instanceof Inet4Address) {
                        return "ftp://" + address.getHostAddress() + ":" + port;
                    }
                }
            }
        } catch (Exception e) {
            Logger.error(e);
        }
        return "ftp://" + host + ":" + port;
    }
}
