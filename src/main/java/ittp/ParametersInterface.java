/*
 * Declares the remote operations on the server's settings and counters that Parameters implements
 * and Parameters_Stub forwards; every method throws RemoteException, as RMI requires of a Remote
 * interface.
 */
package ittp;

import java.rmi.Remote;
import java.rmi.RemoteException;

public interface ParametersInterface
extends Remote {
    /**
     * These codes are also the positions of "GET" and "HEAD" in the list Server.serve searches, so
     * changing one would make isAllowedMethod test the wrong method.
     */
    public static final int GET = 0;
    public static final int HEAD = 1;

    public String getBaseDir() throws RemoteException;

    public int getConnectionMax() throws RemoteException;

    public int getNumberOfActiveConection() throws RemoteException;

    public int getNumberOfConnect() throws RemoteException;

    public int getNumberOfError() throws RemoteException;

    public int getNumberOfOctet() throws RemoteException;

    public int getNumberOfRequest() throws RemoteException;

    public int getPort() throws RemoteException;

    public String getServerState() throws RemoteException;

    public int getTimeOut() throws RemoteException;

    public boolean isAllowedHeader(String header) throws RemoteException;

    public boolean isAllowedMethod(int method) throws RemoteException;

    public void resetRecord() throws RemoteException;

    public void setAllowedHeader(String header, boolean allowed) throws RemoteException;

    public void setAllowedMethod(int method, boolean allowed) throws RemoteException;

    public void setBaseDir(String baseDir) throws RemoteException;

    /**
     * setConnectionMax and setTimeOut hand back the value they replaced.
     */
    public int setConnectionMax(int connectionMax) throws RemoteException;

    public void setPort(int port) throws RemoteException;

    public void setServerState(String serverState) throws RemoteException;

    public int setTimeOut(int timeOut) throws RemoteException;
}
