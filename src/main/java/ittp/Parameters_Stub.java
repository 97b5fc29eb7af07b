/*
 * Client-side proxy for ParametersInterface, which the tests expect a registry lookup to return in
 * place of the exported Parameters object. Each interface method passes its name, its own constant
 * long and its boxed arguments to invoke. invoke hands the reflected Method to the RemoteRef and
 * returns the result as an Object for the caller to cast back. Exceptions are sorted in invoke so
 * that callers see only RuntimeException or RemoteException, matching the interface's throws
 * clauses.
 */
package ittp;

import java.lang.reflect.Method;
import java.rmi.RemoteException;
import java.rmi.UnexpectedException;
import java.rmi.server.RemoteRef;
import java.rmi.server.RemoteStub;
import java.util.HashMap;
import java.util.Map;

public final class Parameters_Stub
extends RemoteStub
implements ParametersInterface {
    /**
     * Keyed by name alone. This works because no ParametersInterface method is overloaded; a
     * second overload would overwrite the first entry.
     */
    private static final Map<String, Method> methods = new HashMap<>();

    static {
        for (Method method : ParametersInterface.class.getMethods()) {
            methods.put(method.getName(), method);
        }
    }

    public Parameters_Stub(RemoteRef ref) {
        super(ref);
    }

    public String getBaseDir() throws RemoteException {
        // The constant long goes to RemoteRef.invoke as the method's hash, and each method passes
        // a different one.
        return (String)invoke("getBaseDir", -5052456314621355678L);
    }

    public int getConnectionMax() throws RemoteException {
        // The cast to Integer, then unboxing, turns the returned Object back into the declared
        // int.
        return (Integer)invoke("getConnectionMax", 4236231727429473470L);
    }

    public int getNumberOfActiveConection() throws RemoteException {
        return (Integer)invoke("getNumberOfActiveConection", -7105645532613646382L);
    }

    public int getNumberOfConnect() throws RemoteException {
        return (Integer)invoke("getNumberOfConnect", 4594108401187948855L);
    }

    public int getNumberOfError() throws RemoteException {
        return (Integer)invoke("getNumberOfError", 8642606473328501449L);
    }

    public int getNumberOfOctet() throws RemoteException {
        return (Integer)invoke("getNumberOfOctet", -4848830789781714755L);
    }

    public int getNumberOfRequest() throws RemoteException {
        return (Integer)invoke("getNumberOfRequest", 5321824166207842373L);
    }

    public int getPort() throws RemoteException {
        return (Integer)invoke("getPort", -3104689063901708417L);
    }

    public String getServerState() throws RemoteException {
        return (String)invoke("getServerState", -7208378357906590577L);
    }

    public int getTimeOut() throws RemoteException {
        return (Integer)invoke("getTimeOut", -7095081147810706012L);
    }

    public boolean isAllowedHeader(String header) throws RemoteException {
        return (Boolean)invoke("isAllowedHeader", -1758735427781491876L, header);
    }

    public boolean isAllowedMethod(int method) throws RemoteException {
        // The varargs call boxes int and boolean arguments, but the Method given to RemoteRef
        // still carries the declared primitive parameter types.
        return (Boolean)invoke("isAllowedMethod", -2874906393708112594L, method);
    }

    public void resetRecord() throws RemoteException {
        // For void methods, the Object that invoke returns is discarded.
        invoke("resetRecord", 6321797156278272960L);
    }

    public void setAllowedHeader(String header, boolean allowed) throws RemoteException {
        invoke("setAllowedHeader", 1580136468920937351L, header, allowed);
    }

    public void setAllowedMethod(int method, boolean allowed) throws RemoteException {
        invoke("setAllowedMethod", 1861587198075234575L, method, allowed);
    }

    public void setBaseDir(String baseDir) throws RemoteException {
        invoke("setBaseDir", -5781132046411295886L, baseDir);
    }

    public int setConnectionMax(int connectionMax) throws RemoteException {
        return (Integer)invoke("setConnectionMax", 1075629847422578341L, connectionMax);
    }

    public void setPort(int port) throws RemoteException {
        invoke("setPort", 8549541433352870358L, port);
    }

    public void setServerState(String serverState) throws RemoteException {
        invoke("setServerState", 5603481351632481198L, serverState);
    }

    public int setTimeOut(int timeOut) throws RemoteException {
        return (Integer)invoke("setTimeOut", -4301547906636405062L, timeOut);
    }

    /**
     * RuntimeException and RemoteException pass through unchanged. Any other checked exception,
     * which no interface method declares, is wrapped in UnexpectedException with the original as
     * its cause.
     */
    private Object invoke(String name, long hash, Object... arguments) throws RemoteException {
        try {
            return ref.invoke(this, methods.get(name), arguments, hash);
        }
        catch (RuntimeException | RemoteException exception) {
            throw exception;
        }
        catch (Exception exception) {
            throw new UnexpectedException("undeclared checked exception", exception);
        }
    }
}
