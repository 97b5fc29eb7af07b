/*
 * Serves the receiving side of remote calls on a Parameters object. dispatch turns the caller's
 * operation number or method hash into one of twenty indexes. It then reads that method's
 * arguments from the call's input stream, invokes the matching Parameters method, and writes any
 * result to the call's result stream. The order of cases in dispatch's switch matches the order of
 * the operations array that getOperations hands out, so the two must change together. Nothing is
 * kept between calls; the only shared data are the static operations array and the interface hash.
 */
package ittp;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.rmi.MarshalException;
import java.rmi.Remote;
import java.rmi.UnmarshalException;
import java.rmi.server.Operation;
import java.rmi.server.RemoteCall;
import java.rmi.server.Skeleton;
import java.rmi.server.SkeletonMismatchException;

/**
 * Holds no instance fields, so each dispatch depends only on its arguments and on static final
 * data.
 */
public final class Parameters_Skel
implements Skeleton {
    /**
     * Signatures of the twenty remote methods, in name order. Position i is the operation number
     * handled by case i in dispatch: index 10 is isAllowedHeader, and case 10 calls
     * server.isAllowedHeader. Adding or reordering an entry requires the same change to both the
     * hash table and the switch in dispatch.
     */
    private static final Operation[] operations = new Operation[]{new Operation("java.lang.String getBaseDir()"), new Operation("int getConnectionMax()"), new Operation("int getNumberOfActiveConection()"), new Operation("int getNumberOfConnect()"), new Operation("int getNumberOfError()"), new Operation("int getNumberOfOctet()"), new Operation("int getNumberOfRequest()"), new Operation("int getPort()"), new Operation("java.lang.String getServerState()"), new Operation("int getTimeOut()"), new Operation("boolean isAllowedHeader(java.lang.String)"), new Operation("boolean isAllowedMethod(int)"), new Operation("void resetRecord()"), new Operation("void setAllowedHeader(java.lang.String, boolean)"), new Operation("void setAllowedMethod(int, boolean)"), new Operation("void setBaseDir(java.lang.String)"), new Operation("int setConnectionMax(int)"), new Operation("void setPort(int)"), new Operation("void setServerState(java.lang.String)"), new Operation("int setTimeOut(int)")};
    /**
     * Interface hash for the index path. When a caller sends a non-negative opnum, dispatch
     * requires the incoming hash to equal this value, comparing against the same literal.
     */
    private static final long interfaceHash = -5232686419497075574L;

    /**
     * Accepts two addressing modes. A negative opnum means hash names a single method and is
     * translated to an index. A non-negative opnum is used as the index directly, and hash must
     * then be the interface hash. Exceptions thrown by the Parameters method itself are not caught
     * here and leave dispatch unchanged.
     */
    public void dispatch(Remote obj, RemoteCall call, int opnum, long hash) throws Exception {
        if (opnum < 0) {
            // Hash lookup path: each constant is paired with the index of one signature in
            // operations. For example, hash -5052456314621355678L becomes opnum 0 and reaches the
            // getBaseDir case.
            if (hash == -5052456314621355678L) {
                opnum = 0;
            } else if (hash == 4236231727429473470L) {
                opnum = 1;
            } else if (hash == -7105645532613646382L) {
                opnum = 2;
            } else if (hash == 4594108401187948855L) {
                opnum = 3;
            } else if (hash == 8642606473328501449L) {
                opnum = 4;
            } else if (hash == -4848830789781714755L) {
                opnum = 5;
            } else if (hash == 5321824166207842373L) {
                opnum = 6;
            } else if (hash == -3104689063901708417L) {
                opnum = 7;
            } else if (hash == -7208378357906590577L) {
                opnum = 8;
            } else if (hash == -7095081147810706012L) {
                opnum = 9;
            } else if (hash == -1758735427781491876L) {
                opnum = 10;
            } else if (hash == -2874906393708112594L) {
                opnum = 11;
            } else if (hash == 6321797156278272960L) {
                opnum = 12;
            } else if (hash == 1580136468920937351L) {
                opnum = 13;
            } else if (hash == 1861587198075234575L) {
                opnum = 14;
            } else if (hash == -5781132046411295886L) {
                opnum = 15;
            } else if (hash == 1075629847422578341L) {
                opnum = 16;
            } else if (hash == 8549541433352870358L) {
                opnum = 17;
            } else if (hash == 5603481351632481198L) {
                opnum = 18;
            } else if (hash == -4301547906636405062L) {
                opnum = 19;
            } else {
                // An unknown hash stops the call before any argument is read or any server method
                // runs.
                throw new UnmarshalException("invalid method hash");
            }
        } else if (hash != -5232686419497075574L) {
            throw new SkeletonMismatchException("interface hash mismatch");
        }
        // The cast runs only after the hash checks, so a bad hash is reported before any
        // ClassCastException from an obj that is not a Parameters.
        Parameters server = (Parameters)obj;
        switch (opnum) {
            case 0: {
                // The method takes no arguments, so the input stream is released at once. It is
                // released before getResultStream is requested, which every case follows.
                call.releaseInputStream();
                String string = server.getBaseDir();
                try {
                    // Passing true marks a normal return. The String goes out through writeObject,
                    // so a null value is carried as well.
                    ObjectOutput objectOutput = call.getResultStream(true);
                    objectOutput.writeObject(string);
                }
                catch (IOException iOException) {
                    // An IOException while writing the result becomes a MarshalException, with the
                    // original kept as its cause.
                    throw new MarshalException("error marshalling return", iOException);
                }
                break;
            }
            case 1: {
                call.releaseInputStream();
                int result = server.getConnectionMax();
                try {
                    ObjectOutput objectOutput = call.getResultStream(true);
                    // The int result is written as a primitive with writeInt, so the calling side
                    // must read it with readInt in the same position.
                    objectOutput.writeInt(result);
                }
                catch (IOException iOException) {
                    throw new MarshalException("error marshalling return", iOException);
                }
                break;
            }
            case 2: {
                call.releaseInputStream();
                int result = server.getNumberOfActiveConection();
                try {
                    ObjectOutput objectOutput = call.getResultStream(true);
                    objectOutput.writeInt(result);
                }
                catch (IOException iOException) {
                    throw new MarshalException("error marshalling return", iOException);
                }
                break;
            }
            case 3: {
                call.releaseInputStream();
                int result = server.getNumberOfConnect();
                try {
                    ObjectOutput objectOutput = call.getResultStream(true);
                    objectOutput.writeInt(result);
                }
                catch (IOException iOException) {
                    throw new MarshalException("error marshalling return", iOException);
                }
                break;
            }
            case 4: {
                call.releaseInputStream();
                int result = server.getNumberOfError();
                try {
                    ObjectOutput objectOutput = call.getResultStream(true);
                    objectOutput.writeInt(result);
                }
                catch (IOException iOException) {
                    throw new MarshalException("error marshalling return", iOException);
                }
                break;
            }
            case 5: {
                call.releaseInputStream();
                int result = server.getNumberOfOctet();
                try {
                    ObjectOutput objectOutput = call.getResultStream(true);
                    objectOutput.writeInt(result);
                }
                catch (IOException iOException) {
                    throw new MarshalException("error marshalling return", iOException);
                }
                break;
            }
            case 6: {
                call.releaseInputStream();
                int result = server.getNumberOfRequest();
                try {
                    ObjectOutput objectOutput = call.getResultStream(true);
                    objectOutput.writeInt(result);
                }
                catch (IOException iOException) {
                    throw new MarshalException("error marshalling return", iOException);
                }
                break;
            }
            case 7: {
                call.releaseInputStream();
                int result = server.getPort();
                try {
                    ObjectOutput objectOutput = call.getResultStream(true);
                    objectOutput.writeInt(result);
                }
                catch (IOException iOException) {
                    throw new MarshalException("error marshalling return", iOException);
                }
                break;
            }
            case 8: {
                call.releaseInputStream();
                // Same shape as case 0: no arguments, with the String result written as an object.
                String string = server.getServerState();
                try {
                    ObjectOutput objectOutput = call.getResultStream(true);
                    objectOutput.writeObject(string);
                }
                catch (IOException iOException) {
                    throw new MarshalException("error marshalling return", iOException);
                }
                break;
            }
            case 9: {
                call.releaseInputStream();
                int result = server.getTimeOut();
                try {
                    ObjectOutput objectOutput = call.getResultStream(true);
                    objectOutput.writeInt(result);
                }
                catch (IOException iOException) {
                    throw new MarshalException("error marshalling return", iOException);
                }
                break;
            }
            case 10: {
                // The single argument is read before the server method runs. readObject may have
                // to resolve a class, hence the ClassNotFoundException handler. A non-String
                // argument makes the cast throw ClassCastException, which these handlers do not
                // convert.
                String string;
                try {
                    ObjectInput objectInput = call.getInputStream();
                    string = (String)objectInput.readObject();
                }
                catch (IOException iOException) {
                    throw new UnmarshalException("error unmarshalling arguments", iOException);
                }
                catch (ClassNotFoundException classNotFoundException) {
                    throw new UnmarshalException("error unmarshalling arguments", classNotFoundException);
                }
                finally {
                    // The finally releases the input stream whether reading succeeded or failed,
                    // so it is freed even when the call ends in UnmarshalException.
                    call.releaseInputStream();
                }
                // The server method is reached only after all arguments are read and the input
                // stream is released.
                boolean result = server.isAllowedHeader(string);
                try {
                    ObjectOutput objectOutput = call.getResultStream(true);
                    objectOutput.writeBoolean(result);
                }
                catch (IOException iOException) {
                    throw new MarshalException("error marshalling return", iOException);
                }
                break;
            }
            case 11: {
                // readInt cannot throw ClassNotFoundException, so only IOException is converted
                // here.
                int method;
                try {
                    ObjectInput objectInput = call.getInputStream();
                    method = objectInput.readInt();
                }
                catch (IOException iOException) {
                    throw new UnmarshalException("error unmarshalling arguments", iOException);
                }
                finally {
                    call.releaseInputStream();
                }
                boolean result = server.isAllowedMethod(method);
                try {
                    ObjectOutput objectOutput = call.getResultStream(true);
                    objectOutput.writeBoolean(result);
                }
                catch (IOException iOException) {
                    throw new MarshalException("error marshalling return", iOException);
                }
                break;
            }
            case 12: {
                call.releaseInputStream();
                // resetRecord takes no arguments and returns nothing, so the only reply is the
                // normal-return marker below.
                server.resetRecord();
                try {
                    // Even for a void method, the result stream is requested so the caller
                    // receives the normal-return marker. Nothing is written after it.
                    ObjectOutput objectOutput = call.getResultStream(true);
                }
                catch (IOException iOException) {
                    throw new MarshalException("error marshalling return", iOException);
                }
                break;
            }
            case 13: {
                String string;
                boolean allowed;
                try {
                    ObjectInput objectInput = call.getInputStream();
                    string = (String)objectInput.readObject();
                    // Reads must follow the order in which the caller wrote the arguments: the
                    // String first, then the boolean. Swapping them would misread the stream.
                    allowed = objectInput.readBoolean();
                }
                catch (IOException iOException) {
                    throw new UnmarshalException("error unmarshalling arguments", iOException);
                }
                catch (ClassNotFoundException classNotFoundException) {
                    throw new UnmarshalException("error unmarshalling arguments", classNotFoundException);
                }
                finally {
                    call.releaseInputStream();
                }
                server.setAllowedHeader(string, allowed);
                try {
                    ObjectOutput objectOutput = call.getResultStream(true);
                }
                catch (IOException iOException) {
                    throw new MarshalException("error marshalling return", iOException);
                }
                break;
            }
            case 14: {
                int method;
                boolean allowed;
                try {
                    ObjectInput objectInput = call.getInputStream();
                    method = objectInput.readInt();
                    // The int method number is read first, then the boolean flag, matching the
                    // setAllowedMethod(int, boolean) signature at index 14.
                    allowed = objectInput.readBoolean();
                }
                catch (IOException iOException) {
                    throw new UnmarshalException("error unmarshalling arguments", iOException);
                }
                finally {
                    call.releaseInputStream();
                }
                server.setAllowedMethod(method, allowed);
                try {
                    ObjectOutput objectOutput = call.getResultStream(true);
                }
                catch (IOException iOException) {
                    throw new MarshalException("error marshalling return", iOException);
                }
                break;
            }
            case 15: {
                String string;
                try {
                    ObjectInput objectInput = call.getInputStream();
                    // A null base directory written by the caller arrives as null and is passed to
                    // setBaseDir as is.
                    string = (String)objectInput.readObject();
                }
                catch (IOException iOException) {
                    throw new UnmarshalException("error unmarshalling arguments", iOException);
                }
                catch (ClassNotFoundException classNotFoundException) {
                    throw new UnmarshalException("error unmarshalling arguments", classNotFoundException);
                }
                finally {
                    call.releaseInputStream();
                }
                server.setBaseDir(string);
                try {
                    ObjectOutput objectOutput = call.getResultStream(true);
                }
                catch (IOException iOException) {
                    throw new MarshalException("error marshalling return", iOException);
                }
                break;
            }
            case 16: {
                int param;
                try {
                    ObjectInput objectInput = call.getInputStream();
                    param = objectInput.readInt();
                }
                catch (IOException iOException) {
                    throw new UnmarshalException("error unmarshalling arguments", iOException);
                }
                finally {
                    call.releaseInputStream();
                }
                // Unlike setPort, setConnectionMax returns an int, which is sent back to the
                // caller after the call.
                int result = server.setConnectionMax(param);
                try {
                    ObjectOutput objectOutput = call.getResultStream(true);
                    objectOutput.writeInt(result);
                }
                catch (IOException iOException) {
                    throw new MarshalException("error marshalling return", iOException);
                }
                break;
            }
            case 17: {
                int param;
                try {
                    ObjectInput objectInput = call.getInputStream();
                    param = objectInput.readInt();
                }
                catch (IOException iOException) {
                    throw new UnmarshalException("error unmarshalling arguments", iOException);
                }
                finally {
                    call.releaseInputStream();
                }
                // setPort returns nothing, so only the normal-return marker is sent.
                server.setPort(param);
                try {
                    ObjectOutput objectOutput = call.getResultStream(true);
                }
                catch (IOException iOException) {
                    throw new MarshalException("error marshalling return", iOException);
                }
                break;
            }
            case 18: {
                String string;
                try {
                    ObjectInput objectInput = call.getInputStream();
                    string = (String)objectInput.readObject();
                }
                catch (IOException iOException) {
                    throw new UnmarshalException("error unmarshalling arguments", iOException);
                }
                catch (ClassNotFoundException classNotFoundException) {
                    throw new UnmarshalException("error unmarshalling arguments", classNotFoundException);
                }
                finally {
                    call.releaseInputStream();
                }
                // As in the other setters, the server method runs only after the argument is read
                // and the stream is released.
                server.setServerState(string);
                try {
                    ObjectOutput objectOutput = call.getResultStream(true);
                }
                catch (IOException iOException) {
                    throw new MarshalException("error marshalling return", iOException);
                }
                break;
            }
            case 19: {
                int param;
                try {
                    ObjectInput objectInput = call.getInputStream();
                    param = objectInput.readInt();
                }
                catch (IOException iOException) {
                    throw new UnmarshalException("error unmarshalling arguments", iOException);
                }
                finally {
                    call.releaseInputStream();
                }
                // setTimeOut returns an int, which is written back with writeInt like the getters'
                // results.
                int result = server.setTimeOut(param);
                try {
                    ObjectOutput objectOutput = call.getResultStream(true);
                    objectOutput.writeInt(result);
                }
                catch (IOException iOException) {
                    throw new MarshalException("error marshalling return", iOException);
                }
                break;
            }
            default: {
                // Reached only on the index path, when the opnum is outside 0 to 19 but the
                // interface hash matched.
                throw new UnmarshalException("invalid method number");
            }
        }
    }

    /**
     * Returns a copy of the array, so callers cannot replace or reorder entries in the shared
     * static array. The Operation objects inside are the same instances.
     */
    public Operation[] getOperations() {
        try {
            return (Operation[])operations.clone();
        }
        catch (Throwable throwable) {
            // Any Throwable is passed to rethrowUnchecked and rethrown as is, without wrapping and
            // without a throws clause on getOperations.
            throw Parameters_Skel.rethrowUnchecked(throwable);
        }
    }

    /**
     * The cast to T is unchecked and erased, so the original throwable, checked or not, is thrown
     * unchanged. At the call site T is inferred as RuntimeException, so no throws clause is
     * required there. The RuntimeException return type lets callers write throw before the call,
     * which marks that path as ending; this method never returns normally.
     */
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable throwable) throws T {
        throw (T)throwable;
    }
}
