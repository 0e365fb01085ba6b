// Stand-in for the wholesalers' FTP servers (product files, promotions, delivery notes, order intake):
// Apache FtpServer on 127.0.0.1:21 serving a folder that the test fills; uploaded files stay in it.
package standins;

import java.io.File;
import java.util.List;

import org.apache.ftpserver.FtpServerFactory;
import org.apache.ftpserver.ftplet.Authentication;
import org.apache.ftpserver.ftplet.FtpException;
import org.apache.ftpserver.ftplet.User;
import org.apache.ftpserver.ftplet.UserManager;
import org.apache.ftpserver.listener.ListenerFactory;
import org.apache.ftpserver.usermanager.UsernamePasswordAuthentication;
import org.apache.ftpserver.usermanager.impl.BaseUser;
import org.apache.ftpserver.usermanager.impl.ConcurrentLoginPermission;
import org.apache.ftpserver.usermanager.impl.TransferRatePermission;
import org.apache.ftpserver.usermanager.impl.WritePermission;

/** The code's FTP hosts all map to 127.0.0.1 and use port 21, so one server serves them all. */
public class FtpServer implements AutoCloseable {
    public final File root;
    private final org.apache.ftpserver.FtpServer server;

    public FtpServer(File root) throws FtpException {
        this.root = root;
        root.mkdirs();
        ListenerFactory listener = new ListenerFactory();
        listener.setServerAddress("127.0.0.1");
        listener.setPort(21);
        FtpServerFactory factory = new FtpServerFactory();
        factory.addListener("default", listener.createListener());
        factory.setUserManager(new AnyLogin());
        server = factory.createServer();
        server.start();
    }

    @Override
    public void close() {
        server.stop();
    }

    /** Accepts any user name and password (the code's credentials are placeholders): each user gets the folder, with write rights. */
    private class AnyLogin implements UserManager {
        @Override
        public User getUserByName(String name) {
            BaseUser u = new BaseUser();
            u.setName(name);
            u.setHomeDirectory(root.getAbsolutePath());
            u.setAuthorities(List.of(new WritePermission(), new ConcurrentLoginPermission(0, 0), new TransferRatePermission(0, 0)));
            return u;
        }

        @Override
        public User authenticate(Authentication a) {
            return getUserByName(a instanceof UsernamePasswordAuthentication ? ((UsernamePasswordAuthentication) a).getUsername() : "anonymous");
        }

        @Override
        public boolean doesExist(String name) {
            return true;
        }

        @Override
        public String[] getAllUserNames() {
            return new String[0];
        }

        @Override
        public void delete(String name) {
        }

        @Override
        public void save(User user) {
        }

        @Override
        public String getAdminName() {
            return "admin";
        }

        @Override
        public boolean isAdmin(String name) {
            return false;
        }
    }
}
