/*
 * Drives one nonblocking client connection from a background selector thread. Depending on the
 * mode, it either asks a dispatch server for a gate address or connects to the given gate
 * directly, then authenticates there and exchanges framed Thrift messages. Other threads encode
 * requests through gatedClient into the shared messageQueue, register callbacks in
 * pendingCallbacks by sequence id, and request write interest; the selector thread then drains the
 * queue onto the socket. Incoming frames are read as a 4-byte length plus body and copied into a
 * memory transport. From there they go either to the push processor (calls) or to the matching
 * pending callback (replies), and results are delivered on an Rx io thread. The messageQueue
 * object is the lock for the frame queue, the callback map and push replies; when the loop ends,
 * cleanup fails every pending callback and reports the break.
 */
package com.obterex.duplex;

import com.facebook.thrift.TException;
import com.facebook.thrift.protocol.THeaderProtocol;
import com.facebook.thrift.protocol.TMessage;
import com.facebook.thrift.transport.THeaderTransport;
import com.facebook.thrift.transport.TNonblockingSocket;
import com.facebook.thrift.transport.TTransportException;
import com.obterex.DispatchService;
import com.obterex.RTMClient;
import com.obterex.rtmGatedException;
import com.obterex.rtmGatedPushService;
import com.obterex.rtmGatedService;

import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.channels.SelectionKey;
import java.nio.channels.Selector;
import java.nio.channels.SocketChannel;
import java.nio.channels.UnresolvedAddressException;
import java.nio.channels.spi.SelectorProvider;
import java.util.Comparator;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeSet;
import java.util.concurrent.ConcurrentHashMap;

import org.slf4j.Logger;

import rx.Observable;
import rx.Subscriber;
import rx.schedulers.Schedulers;

/**
 * Lifecycle is construct, then start() (unless the first constructor already started the thread),
 * then stop(); the SelectThread instance is created once per manager and cannot be restarted.
 */
public class DuplexClientManager {

  private static final Logger log = org.slf4j.LoggerFactory.getLogger(
      DuplexClientManager.class.getName());

  /**
   * Rebuilt by setPushHandler; the selector thread runs it for each incoming call frame while
   * holding the messageQueue lock.
   */
  private rtmGatedPushService.Processor pushProcessor;
  /**
   * Assigned inside the SelectThread constructor: it decodes replies from the in-memory frame and
   * encodes requests into messageQueue.
   */
  private com.obterex.AsyncClient2 gatedClient;
  /**
   * Besides carrying outgoing frames, this object is the monitor used around every change to
   * pendingCallbacks, every frame poll and every push reply write.
   */
  private FrameTransport messageQueue;

  /**
   * Keyed by Thrift sequence id; an entry leaves when its reply arrives, when its deadline passes,
   * or all at once in failPendingCallbacks and cleanup.
   */
  private ConcurrentHashMap<Long, RequestCallback> pendingCallbacks =
      new ConcurrentHashMap();

  private SelectThread selectThread;
  private int appId;
  private long uid;
  private String token;
  // for rtm client
  private RTMClient.RTMConnectionBrokenNotification brokenNotification;
  private RequestCallback authCallback;

  /**
   * Zero means outgoing calls get no deadline entry and the dispatch connect deadline stays at
   * 5000 ms; a nonzero value replaces both.
   */
  private long requestTimeout = 0;

  /**
   * Static, so it is shared by every manager in the process; a few prints in the select thread
   * ignore it and always go to stdout.
   */
  public static boolean debugLog = true;

  public static void setDebugLog(boolean b) {
    debugLog = b;
  }

  public static void setStatusDebugLog(boolean b) {
    QualityMonitor.setEnabled(b);
  }

  public static boolean isDebugLog() {
    return debugLog;
  }

  /**
   * Only this overload starts the selector thread right away and always uses dispatch mode; the
   * others leave the thread unstarted until start() is called.
   */
  public DuplexClientManager(String dispatchHost, int dispatchPort, int appId,
      long uid,
      String token, com.obterex.EmptyIfaceImpl pushHandler,
      RTMClient.RTMConnectionBrokenNotification brokenNotification) throws
      IOException {
    initialize(appId, uid, token, pushHandler, brokenNotification);

    selectThread =
        new SelectThread(dispatchHost, dispatchPort, true);
    selectThread.start();
  }

  public DuplexClientManager(String dispatchAddr, int appId,
      long uid,
      String token, com.obterex.EmptyIfaceImpl pushHandler,
      RTMClient.RTMConnectionBrokenNotification brokenNotification) throws IOException {

    initialize(appId, uid, token, pushHandler, brokenNotification);

    // Expects "host:port": "h:9000" gives host h and port 9000. A missing port throws
    // ArrayIndexOutOfBoundsException, and a non-numeric port throws NumberFormatException. Any
    // parts after a second colon are ignored.
    String[] parts = dispatchAddr.split(":");
    String host = parts[0];
    int port = Integer.parseInt(parts[1]);
    selectThread = new SelectThread(host, port, true);
  }

  public DuplexClientManager(String dispatchAddr, int appId,
      long uid,
      String token, com.obterex.EmptyIfaceImpl pushHandler,
      RTMClient.RTMConnectionBrokenNotification brokenNotification,
      long timeout)
      throws IOException {

    initialize(appId, uid, token, pushHandler, brokenNotification);

    String[] parts = dispatchAddr.split(":");
    String host = parts[0];
    int port = Integer.parseInt(parts[1]);
    requestTimeout = timeout;
    selectThread = new SelectThread(host, port, true);
  }

  public DuplexClientManager(String dispatchAddr, int appId,
      long uid,
      String token, com.obterex.EmptyIfaceImpl pushHandler,
      RTMClient.RTMConnectionBrokenNotification brokenNotification,
      long timeout, boolean dispatchMode)
      throws IOException {

    initialize(appId, uid, token, pushHandler, brokenNotification);

    String[] parts = dispatchAddr.split(":");
    String host = parts[0];
    int port = Integer.parseInt(parts[1]);
    requestTimeout = timeout;
    // With dispatchMode false the address is used as the gate address itself and the dispatch step
    // is skipped.
    selectThread = new SelectThread(host, port, dispatchMode);
  }

  public DuplexClientManager(String dispatchAddr, int appId,
      long uid,
      String token, com.obterex.EmptyIfaceImpl pushHandler,
      RTMClient.RTMConnectionBrokenNotification brokenNotification,
      boolean dispatchMode)
      throws IOException {

    initialize(appId, uid, token, pushHandler, brokenNotification);

    String[] parts = dispatchAddr.split(":");
    String host = parts[0];
    int port = Integer.parseInt(parts[1]);
    selectThread = new SelectThread(host, port, dispatchMode);
  }

  /**
   * Must run before the SelectThread is created, because that constructor wraps messageQueue in
   * the outgoing header transport.
   */
  private void initialize(int appId, long uid,
      String token, com.obterex.EmptyIfaceImpl pushHandler,
      RTMClient.RTMConnectionBrokenNotification brokenNotification)
      throws IOException {
    messageQueue = new FrameTransport(1024);
    this.appId = appId;
    this.uid = uid;
    // Goes through the synchronized setter because doAuth reads the token on the selector thread
    // through getToken.
    this.setToken(token);
    this.setPushHandler(pushHandler);
    this.brokenNotification = brokenNotification;
  }

  public void setAuthCallback(RequestCallback authCallback) {
    this.authCallback = authCallback;
  }

  public void setPushHandler(com.obterex.EmptyIfaceImpl pushHandler) {
    // Replaces the processor for later pushes; a push already being processed keeps the processor
    // it started with.
    pushProcessor = new rtmGatedPushService.Processor(pushHandler);
  }

  /**
   * Returns false when the thread has already been started (or has ended), since a Thread can be
   * started only once; the first constructor's managers therefore always get false.
   */
  public boolean start() {
    if (selectThread != null && selectThread.getState() == Thread.State.NEW) {
      selectThread.start();
    } else {
      return false;
    }

    return true;
  }

  public FrameTransport getMessageQueue() {
    return messageQueue;
  }

  public ConcurrentHashMap<Long, RequestCallback> getPendingCallbacks() {
    return pendingCallbacks;
  }

  public com.obterex.AsyncClient2 getGatedClient() {
    return gatedClient;
  }

  /**
   * Reports the selector thread's state field, which the thread rewrites at each connection step.
   */
  public RTMState getState() {
    return selectThread.state;
  }

  public TNonblockingSocket getGateTransport() {
    return selectThread.gateTransport;
  }

  /**
   * The interest is queued and only applied on the selector thread at the top of its next loop
   * pass; the wakeup inside addInterest makes a blocked select return for that.
   */
  public void requestInterest(int interest) throws IOException {
    selectThread.addInterest(interest);
  }

  public RequestCallback getAuthCallback() {
    return authCallback;
  }

  public void setToken(String token) {
    synchronized (this) {
      this.token = token;
    }
  }

  public String getToken() {
    synchronized (this) {
      return token;
    }

  }

  public void wakeSelector() {
    selectThread.getSelector().wakeup();
  }

  /**
   * False both before start() and after the loop and cleanup have finished.
   */
  public boolean isRunning() {
    return selectThread.isAlive();
  }

  /**
   * finish() clears the running flag and wakes the selector, and join() then waits until run() has
   * completed cleanup. The broken-connection callback itself runs later on an Rx io thread, so it
   * may still be pending when stop() returns. On a thread that was never started, join() returns
   * at once.
   */
  public void stop() throws InterruptedException {
    if (DuplexClientManager.debugLog) {
      System.out.println("[rtm]=====[begin stop]");
    }
    selectThread.finish();
    if (DuplexClientManager.debugLog) {
      System.out.println("[rtm]=====[begin join select thread]");
    }

    selectThread.join();

    if (DuplexClientManager.debugLog) {
      System.out.println("[rtm]=====[finished stop]");
    }
  }

  /**
   * Orders pending requests by deadline and breaks ties by sequence id, so the TreeSet's first
   * element is always the next deadline to check. Because the TreeSet treats a compare result of 0
   * as equality, two requests with the same deadline and the same sequence id collapse into one
   * entry.
   */
  private static class RequestTimeComparator implements Comparator {

    @Override
    public int compare(Object o, Object t1) {
      return this.compareRequests((PendingRequest) o, (PendingRequest) t1);
    }

    public int compareRequests(PendingRequest req1, PendingRequest req2) {
      if (req1.getDeadline() == req2.getDeadline()) {
        // Equal deadlines of 1000 with sequence ids 7 and 9 give -2, so request 7 sorts first.
        return (int) (req1.getSequenceId() - req2.getSequenceId());
      }
      return (int) (req1.getDeadline() - req2.getDeadline());
    }

  }

  /**
   * Owns the selector, both sockets, the read buffers and the deadline set, all used from its own
   * run loop. Two fields are shared with other threads: pendingInterests, which is guarded by its
   * own lock, and running, which is volatile.
   */
  private class SelectThread extends Thread {

    private Selector selector;
    private boolean dispatchMode;
    private String dispatchHost;
    private int dispatchPort;

    /**
     * Set either by the constructor in gate mode or by doWhich from the dispatch server's reply.
     */
    private String gateHost;
    private int gatePort;
    /**
     * Volatile because finish() clears it from another thread while run() is checking it.
     */
    private volatile boolean running;
    /**
     * Tracks the connection step; the value decides whether a writable key sends auth, sends which
     * or writes queued frames, and whether a read frame is a dispatch reply or a gated message.
     */
    private RTMState state;

    private TNonblockingSocket dispatchTransport;
    private TNonblockingSocket gateTransport;
    /**
     * Holds the last complete frame read from the socket; inProtocol decodes from it, so both the
     * dispatch client and gatedClient read replies from memory and never from the socket.
     */
    private BufferTransport memoryTransport;
    /**
     * Starts empty so the first writeOutbound goes straight to the queue; after that it keeps a
     * partly written frame across write-ready events until its remaining bytes reach zero.
     */
    private ByteBuffer writeBuffer;
    private THeaderProtocol inProtocol;
    private THeaderProtocol outProtocol;
    /**
     * Receives through inProtocol (the memory frame) but sends on its own header protocol built
     * directly over the dispatch socket.
     */
    DispatchService.Client dispatchClient;
    private OutboundMessage outbound;

    /**
     * Accumulates text from every recorded error, and it becomes the "[Error]" prefix of the
     * broken-connection message.
     */
    private String errorMessage;

    /* for reading input */
    private ByteBuffer headerBuffer = ByteBuffer.allocate(Integer.BYTES);
    /**
     * Null means the current frame's body buffer has not yet been allocated; readBody allocates it
     * once per frame and then sets it back to null.
     */
    private ByteBuffer bodyBuffer = null;

    /**
     * Deadlines for pings, for the dispatch connect and, when requestTimeout is nonzero, for
     * calls; the first entry sets how long select may block.
     */
    private final TreeSet<PendingRequest> requests = new TreeSet<>
        (new RequestTimeComparator());
    private final long noRequestId = -1;
    /**
     * Used as the tracer id of the "close" call opened in finish() and closed in notifyBroken.
     */
    private final long closeRequestId = -2;

    /**
     * Zero means no dispatch connect deadline is pending; otherwise it is the id whose timeout
     * aborts the loop.
     */
    private long dispatchSeqId = 0;

    /**
     * A set, so repeated requests for the same ops coalesce: three calls asking for
     * OP_READ|OP_WRITE (value 5) leave one entry.
     */
    private TreeSet<Integer> pendingInterests = new TreeSet<>();

    // length of the last decoded frame, reported on decode errors
    private int lastMessageLength = 0;


    private QualityMonitor statusTracer = new QualityMonitor();

    /**
     * In dispatch mode the host and port name the dispatch server; otherwise they name the gate
     * directly. The selector is opened here so addInterest and wakeSelector work even before run()
     * starts.
     */
    public SelectThread(String dispatchHost, int dispatchPort,
        boolean dispatchMode)
        throws IOException {
      this.selector = SelectorProvider.provider().openSelector();
      this.dispatchMode = dispatchMode;
      if (dispatchMode) {
        this.dispatchHost = dispatchHost;
        this.dispatchPort = dispatchPort;
      } else {
        this.gateHost = dispatchHost;
        this.gatePort = dispatchPort;
      }
      this.running = true;
      this.state = RTMState.NOT_CONNECTED;
      if (DuplexClientManager.debugLog) {
        System.out
            .println("[rtm][select thread status change] ==== " + this.state);
      }
      this.memoryTransport = new BufferTransport();
      this.writeBuffer = ByteBuffer.wrap(new byte[0]);
      // For input and output from different threads
      THeaderTransport transport_in = new THeaderTransport(memoryTransport);
      THeaderTransport transport_out = new THeaderTransport(messageQueue);
      inProtocol = new THeaderProtocol(transport_in);
      outProtocol = new THeaderProtocol(transport_out);
      gatedClient = new com.obterex.AsyncClient2.AsyncClientFactory(
          DuplexClientManager.this,
          inProtocol, outProtocol)
          .createDuplexClient();
      gatedClient.setSender(statusTracer);

      this.setName("DuplexClientManager#SelectorThread " + this.getId());
      // As a daemon thread it does not keep the JVM alive on its own.
      this.setDaemon(true);
    }

    private void appendError(String err) {
      if (errorMessage != null) {
        // Errors "a" then "b" give "a |-| b".
        errorMessage += " |-| " + err;
      } else {
        errorMessage = err;
      }
    }

    private void recordException(Exception e) {
      StringWriter sw = new StringWriter();
      PrintWriter pw = new PrintWriter(sw);
      e.printStackTrace(pw);
      String sStackTrace = sw.toString();
      appendError(sStackTrace);
    }

    private void recordExceptionWithContext(String ctx, Exception e) {
      StringWriter sw = new StringWriter();
      PrintWriter pw = new PrintWriter(sw);
      e.printStackTrace(pw);
      String sStackTrace = sw.toString();
      appendError(ctx + " Stack: " + sStackTrace);
    }


    /**
     * Closes the tracer's previous ping-interval call, then registers a no-op callback with a 5000
     * ms deadline, encodes the ping into the queue and requests read and write interest. It is
     * called when authentication succeeds and again each time a ping deadline passes in
     * checkTimeouts.
     */
    private void sendPing() {
      statusTracer.endCall(-1, true, false);
      /* ping */
      long ping_seq_id = RTMClient.IdGenerator.get();
      EmptyCallback callback = new EmptyCallback();
      PendingRequest ping_req = new PendingRequest(5000, "p", ping_seq_id,
          callback);
      synchronized (messageQueue) {
        pendingCallbacks.put(ping_seq_id, callback);
      }
      // The deadline is added before sending, so if sendP throws, the entry still expires and
      // checkTimeouts sends a fresh ping.
      requests.add(ping_req);
      try {
        statusTracer.addIo("p");
        gatedClient.sendP();
        statusTracer.finishIo();
        this.addInterest(SelectionKey.OP_READ | SelectionKey.OP_WRITE);
      } catch (TException e1) {
        e1.printStackTrace();
        if (DuplexClientManager.debugLog) {
          System.out.println("pingRoute exception: " + e1.getMessage());
        }
        recordExceptionWithContext("pingRoute exception", e1);
      }
    }


    /**
     * If startConnect finishes at once, the socket is registered for OP_WRITE so the first
     * writable event sends which. Otherwise the state becomes CONNECTING_DISPATCH, a deadline
     * entry is added and OP_CONNECT is awaited, and finishConnect completes the connection. Any
     * failure closes the socket, sets ERROR and throws.
     */
    private void connectDispatch(String dispatchHost, int dispatchPort)
        throws IOException {
      boolean failed = false;
      try {
        System.out.println("[rtm][startConnect] ==== " + state);
        // for which
        statusTracer.startCallWithTimeout("connectDispatch", 0, 5000);
        dispatchTransport = new TNonblockingSocket(dispatchHost, dispatchPort);
        if (dispatchTransport.startConnect()) {
          statusTracer.endCall(0, true, true);
          state = RTMState.DISPATCH_CONNECTED;
          if (DuplexClientManager.debugLog) {
            System.out.println(
                "[rtm][select thread status change] ==== " + state);
          }
          dispatchTransport.registerSelector(selector, SelectionKey.OP_WRITE);
          statusTracer.startCallWithTimeout("waitWhich", 0, 500);
        } else {
          state = RTMState.CONNECTING_DISPATCH;
          if (DuplexClientManager.debugLog) {
            System.out.println(
                "[rtm][select thread status change] ==== " + state);
          }
          dispatchSeqId = RTMClient.IdGenerator.get();
          EmptyCallback callback = new EmptyCallback();
          // For example, requestTimeout 3000 gives a 3000 ms connect deadline, and 0 keeps 5000
          // ms.
          long timeout_conn_dispatch = 5000;
          if (requestTimeout != 0) {
            timeout_conn_dispatch = requestTimeout;
          }
          PendingRequest req = new PendingRequest(timeout_conn_dispatch,
              "connectDispatch", dispatchSeqId, callback);
          synchronized (messageQueue) {
            pendingCallbacks.put(dispatchSeqId, callback);
          }
          requests.add(req);
          dispatchTransport.registerSelector(selector, SelectionKey.OP_CONNECT);
        }
      } catch (IOException e) {
        e.printStackTrace();
        failed = true;
        if (DuplexClientManager.debugLog) {
          System.out.println("[rtm] can not create connect to dispatch server");
        }
        recordExceptionWithContext("can not create connect to dispatch server.",
            e);
      } catch (TTransportException | UnresolvedAddressException e) {
        e.printStackTrace();
        failed = true;
        if (DuplexClientManager.debugLog) {
          System.out.println("[rtm] can not create socket to dispatch server");
        }
        recordExceptionWithContext("can not create socket to dispatch server.",
            e);
      }
      if (!failed) {
        // Replies are read back through inProtocol after readBody copies each frame into memory;
        // requests are written straight to the dispatch socket through pin.
        THeaderProtocol pin = new THeaderProtocol(
            new THeaderTransport(dispatchTransport));
        dispatchClient = new DispatchService.Client(inProtocol, pin);
      } else {
        if (dispatchTransport != null) {
          dispatchTransport.close();
          // Keeps cleanup from closing this socket a second time.
          dispatchTransport = null; //must mark as invalid.
        }
        statusTracer.endCall(0, false, true);
        state = RTMState.ERROR;
        if (DuplexClientManager.debugLog) {
          System.out
              .println("[rtm][select thread status change] ==== " + state);
        }
        appendError(
            "In startConnect() connect dispatch failed. status change to "
                + state);
        // Stops the loop before it starts. run then cleans up, which notifies the broken
        // connection, and returns.
        running = false;
        throw new IOException("[rtm] Connect dispatch failed.");
      }
    }

    /**
     * Runs the connect step, then loops select / check deadlines / handle keys until running is
     * cleared, and always finishes with cleanup. In gate mode a connect failure just clears
     * running, so the loop is skipped and cleanup still runs.
     */
    public void run() {
      QualityMonitor.resetCounters();
      if (this.dispatchMode) {
        try {
          connectDispatch(this.dispatchHost, this.dispatchPort);

        } catch (IOException e) {
          e.printStackTrace();
          recordExceptionWithContext("startConnect() exception.", e);
          cleanup();
          return;
        }
      } else {
        try {
          connectGate(this.gateHost, this.gatePort, null);
        } catch (IOException e) {
          e.printStackTrace();
          running = false;
        }
      }
      while (running) {
        try {
          // Applied before blocking, so interest requested by other threads before their wakeup
          // takes effect in this select.
          applyInterests();
          // With no deadlines pending, select blocks until I/O or a wakeup; before that, invalid
          // keys are cancelled and valid ones are logged.
          if (requests.size() == 0) {
            for (SelectionKey k : selector.keys()) {
              if (k.isValid()) {
                if (DuplexClientManager.debugLog) {
                  System.out.println(k.toString() + ", interested ops:" + k
                      .interestOps());
                }
              } else {
                k.cancel();
                if (DuplexClientManager.debugLog) {
                  System.out.println("canceling key :" + k.toString());
                }
              }
            }
            statusTracer.beginSelect(-1);
            selector.select();
            statusTracer.endSelect();
          } else {
            // A deadline of 10500 at time 10200 gives select(300). An overdue deadline uses
            // selectNow, because select(0) would block with no timeout.
            long timeout = requests.first().getDeadline() - System
                .currentTimeMillis();
            if (timeout > 0) {
              statusTracer.beginSelect(timeout);
              selector.select(timeout);
              statusTracer.endSelect();
            } else {
              statusTracer.beginSelect(0);
              selector.selectNow();
              statusTracer.endSelect();
            }
          }
          // Deadlines are handled before keys; a dispatch connect timeout clears running here, so
          // the keys from this pass are skipped.
          checkTimeouts();
          if (running) {
            processSelectedKeys();
            // Error and auth failure end the loop after this pass; cleanup then reports the break.
            if (state == RTMState.ERROR || state == RTMState.AUTH_FAILED) {
              running = false;
            }
          }
        } catch (IOException e) {
          running = false;
          e.printStackTrace();
          if (DuplexClientManager.debugLog) {
            System.out.println(e.getMessage());
          }
          recordException(e);
        } catch (Exception e) {
          running = false;
          e.printStackTrace();
          if (DuplexClientManager.debugLog) {
            System.out.println(e.getMessage());
          }
          recordException(e);
        }
      }
      if (DuplexClientManager.debugLog) {
        System.out.println("[rtm]=====[begin clean]");
      }
      cleanup();
      if (DuplexClientManager.debugLog) {
        System.out.println("[rtm]=====[finished clean]");
      }
    }

    /**
     * Closing the selector deregisters both sockets. Pending callbacks get onError before the map
     * is cleared, so none is dropped silently. The broken notification comes last, after the
     * recorded errors are complete.
     */
    private void cleanup() {
      try {
        selector.close();
      } catch (IOException e) {
        e.printStackTrace();
        recordExceptionWithContext("[Cleaning] close selector error.", e);
      }
      if (dispatchTransport != null) {
        dispatchTransport.close();
      }
      if (gateTransport != null) {
        gateTransport.close();
      }
      failPendingCallbacks();

      synchronized (messageQueue) {
        pendingCallbacks.clear();
      }
      requests.clear();
      statusTracer.checkHealth();
      notifyBroken();
    }

    /**
     * Clears the stored auth callback, then builds the message on this thread and delivers it off
     * the selector thread. The client singleton is closed only if it still holds this manager. The
     * reported text is "[Error] <errors> [Status] <tracer json>", or just the "[Status]" part if
     * no error was recorded.
     */
    private void notifyBroken() {
      RTMClient.RTMConnectionBrokenNotification notification = brokenNotification;
      authCallback = null;
      String prefix = "";
      if (errorMessage != null) {
        prefix = "[Error] " + errorMessage + " ";
      }
      final String prefixS = prefix;
      // Copied to final locals so the anonymous subscriber sees the values as they are now.
      final QualityMonitor statusMonitor = statusTracer;
      // Emitting one item on the io scheduler runs onCompleted on an Rx io thread, so client close
      // and user code never run on the selector thread.
      Observable.just(0)
          .observeOn(Schedulers.io())
          .subscribe(new Subscriber<Object>() {
            @Override
            public void onCompleted() {
              RTMClient rtmClient = RTMClient.getInstance();
              // Only this connection: a newer one that the client holds by now is not broken.
              if (rtmClient != null && rtmClient.getManager() == DuplexClientManager.this) {
                try {
                  rtmClient.close();
                } catch (RTMClient.RTMException e) {
                  e.printStackTrace();
                  if (DuplexClientManager.debugLog) {
                    System.out.println(
                        "[rtm] RTM close() exception in DuplexClientManager clean().");
                  }
                }
              }
              if (notification != null) {
                statusMonitor.endCall(closeRequestId, true, true);
                String statusStr = statusMonitor.toJson();
                String message = prefixS + "[Status] " + statusStr;
                notification.onBroken(message);
              }
            }

            @Override
            public void onError(Throwable e) {
            }

            @Override
            public void onNext(Object o) {
            }
          });
    }


    /**
     * Walks deadlines from the earliest and stops at the first one still in the future. An expired
     * ping sends a new ping and returns at once. An expired dispatch connect stops the loop
     * without any callback. Any other expired request gets onError on an Rx io thread. Entries
     * left expired after a return are handled on the next pass, which uses selectNow for them.
     */
    private void checkTimeouts() {
      Iterator<PendingRequest> itr = requests.iterator();
      long current = System.currentTimeMillis();
      while (itr.hasNext()) {
        PendingRequest req = itr.next();
        if (current < req.getDeadline()) {
          // there is no more expired request
          break;
        }
        if (DuplexClientManager.debugLog) {
          if (!req.getMethod().equals("p")) {
            System.out.println("[rtm][timeout] req " + req + " is timed out!");
          }
        }
        itr.remove();
        synchronized (messageQueue) {
          pendingCallbacks.remove(req.getSequenceId());
          Long seqId = req.getSequenceId();
          if (req.getMethod().equals("p")) {
            pendingCallbacks.remove(seqId);
            this.removeRequest(seqId);
            statusTracer.endCall(seqId, false, false);
            // Returning right after is required: sendPing adds to requests, and this iterator must
            // not be advanced after that change.
            sendPing();
            return;
          } else {
            if (req.getMethod().equals("auth")) {
              statusTracer.endCall(seqId, false, true);
            } else if (req.getMethod().equals("bye")) {
              statusTracer.endCall(seqId, false, true);
            } else {
              statusTracer.endCall(seqId, false, false);
            }
            // Only the dispatch connect uses dispatchSeqId, so this test separates it from
            // ordinary call deadlines.
            if ((dispatchSeqId != 0) && (dispatchSeqId == req.getSequenceId())) {
              pendingCallbacks.remove(dispatchSeqId);
              this.removeRequest(dispatchSeqId);
              dispatchSeqId = 0;
              if (DuplexClientManager.debugLog) {
                System.out
                    .println("[rtm][timeout] connection to dispatch server timeout.");
              }
              running = false;
              return;
            }
          }
        }
        // The callback is invoked on an Rx io thread, so user code does not delay the selector
        // loop.
        final RequestCallback callback = req.getCallback();
        statusTracer.addIo("rxTimeoutCallback");
        Observable.just(0)
            .observeOn(Schedulers.io())
            .subscribe(new Subscriber<Object>() {
              @Override
              public void onCompleted() {
                callback.onError();
              }

              @Override
              public void onError(Throwable e) {
                callback.onError();
              }

              @Override
              public void onNext(Object o) {

              }
            });
        statusTracer.finishIo();
      }
    }

    /**
     * Callable from any thread; the ops are only queued here and get applied to the gate socket by
     * applyInterests on the selector thread.
     */
    public void addInterest(int interest) {
      synchronized (pendingInterests) {
        pendingInterests.add(interest);
      }
      selector.wakeup();
    }

    /**
     * Registers the gate socket once per queued op set, in ascending numeric order, for example
     * OP_READ (1) before OP_READ|OP_WRITE (5). The set is then emptied under the same lock.
     */
    private void applyInterests() throws IOException {
      synchronized (pendingInterests) {
        for (int interest : pendingInterests) {
          gateTransport.registerSelector(selector, interest);
        }
        pendingInterests.clear();
      }
    }

    /**
     * Each key is handled as connect, else read, else write. On a writable key, GATE_CONNECTED
     * sends auth and DISPATCH_CONNECTED sends which. After either of those the method returns, and
     * the other selected keys stay in the selected-key set for a later pass. An IOException
     * cancels the key, resets both read buffers and sets ERROR, which ends the loop.
     */
    private void processSelectedKeys() {
      Iterator itr = selector.selectedKeys().iterator();
      while (itr.hasNext()) {
        final SelectionKey selKey = (SelectionKey) itr.next();
        try {
          if (selKey.isConnectable()) {
            finishConnect(selKey);
          } else if (selKey.isReadable()) {
            readHeader(selKey);
          } else if (selKey.isWritable()) {
            if (state == RTMState.GATE_CONNECTED) {
              doAuth(selKey);
              itr.remove();
              return;
            }
            if (state == RTMState.DISPATCH_CONNECTED) {
              doDispatchWhich(selKey);
              itr.remove();
              return;
            }
            writeOutbound(selKey);
          }
          itr.remove();
        } catch (IOException e) {
          e.printStackTrace();
          selKey.cancel();
          ((Buffer) headerBuffer).clear();
          if (bodyBuffer != null) {
            ((Buffer) bodyBuffer).clear();
          }
          state = RTMState.ERROR;
          if (DuplexClientManager.debugLog) {
            System.out
                .println("[rtm][select thread status change] ==== " + state);
            System.out.println(e.getMessage());
          }
          recordException(e);
        }
      }
    }

    /**
     * First finishes any partly written frame; if the socket still cannot take all of it, write
     * interest is kept and the method returns. It then drains the queue one frame at a time,
     * adding a deadline for each call frame that has a registered callback when requestTimeout is
     * set. Once the queue is empty, interest drops back to read only.
     */
    private void writeOutbound(SelectionKey selKey) throws IOException {
      SocketChannel sc = (SocketChannel) selKey.channel();

      if (writeBuffer.remaining() > 0) {
        try {
          statusTracer.addIo("write");
          sc.write(writeBuffer);
          statusTracer.finishIo();
        } catch (IOException e) {
          failPendingCallbacks();
          throw e;
        }
        if (writeBuffer.remaining() > 0) {
          if (DuplexClientManager.debugLog) {
            System.out.println("blocked, listen for OP_READ");
          }
          selKey.interestOps(SelectionKey.OP_READ | SelectionKey.OP_WRITE);
          return;
        }
      }

      while (true) {
        synchronized (messageQueue) {
          // Polled under the queue lock, so the queue is not read while another thread is adding a
          // frame to it or changing pendingCallbacks.
          outbound = messageQueue.pendingFrames.poll();
          if (outbound == null) {
            break;
          }
          writeBuffer = outbound.getBuffer();
          TMessage header = outbound.getHeader();
          // type 1 is a call
          if (header.type == 1) {
            if (requestTimeout != 0) {
              // The int seqid is widened to long to match the map keys, so seqid 42 looks up 42L.
              RequestCallback callback = pendingCallbacks.get((long) header.seqid);
              if (callback != null) {
                PendingRequest req = new PendingRequest(requestTimeout,
                    header.name, header.seqid, callback);
                requests.add(req);
              }
            }
          }
        }
        try {
          statusTracer.addIo("write");
          sc.write(writeBuffer);
          statusTracer.finishIo();
        } catch (IOException e) {
          failPendingCallbacks();
          appendError(e.getMessage());
          throw e;
        }
        // A short write keeps the frame in writeBuffer, and the next write-ready event resumes it
        // in the first block.
        if (writeBuffer.remaining() > 0) {
          if (DuplexClientManager.debugLog) {
            System.out.println("queue is not fully written to wire!");
          }
          selKey.interestOps(SelectionKey.OP_READ | SelectionKey.OP_WRITE);
          return;
        }
      }
      selKey.interestOps(SelectionKey.OP_READ);
    }

    /**
     * Removes every entry and schedules each onError on an Rx io thread; the callbacks run after
     * the lock is released. Deadline entries in requests are left as they are.
     */
    private void failPendingCallbacks() {
      if (DuplexClientManager.debugLog) {
        System.out.println("calling error callbacks");
      }
      synchronized (messageQueue) {
        Iterator<Map.Entry<Long, RequestCallback>> it = pendingCallbacks
            .entrySet()
            .iterator();
        while (it.hasNext()) {
          final RequestCallback callback = it.next().getValue();
          it.remove();
          statusTracer.addIo("rxErrorCallback");
          Observable.just(0)
              .observeOn(Schedulers.io())
              .subscribe(new Subscriber<Object>() {
                @Override
                public void onCompleted() {
                  callback.onError();
                }

                @Override
                public void onError(Throwable e) {
                  callback.onError();
                }

                @Override
                public void onNext(Object o) {

                }
              });
          statusTracer.finishIo();
        }
      }
    }

    /**
     * Fills the 4-byte length prefix across as many reads as needed; end of stream closes the
     * socket and throws. Once the header is full, and on every later event while a body is still
     * partial, control passes to readBody.
     */
    private void readHeader(SelectionKey selectKey) throws IOException {
      SocketChannel sc = (SocketChannel) selectKey.channel();
      if (headerBuffer.remaining() > 0) {
        statusTracer.addIo("read");
        int k = sc.read(headerBuffer);
        statusTracer.finishIo();

        if (k == -1) {
          sc.close();
          selectKey.cancel();
          throw new IOException("connection to peer is closed");
        }

        if (headerBuffer.remaining() != 0) {
          // wait until all header is read
          selectKey.interestOps(SelectionKey.OP_READ);
          return;
        }
        readBody(selectKey);
      } else {
        readBody(selectKey);
      }
    }

    /**
     * Decodes the length from the header (big-endian: 00 00 01 00 gives 256) each time it is
     * called, and rejects values of zero or less and values above 1048576. It reads the body into
     * a buffer allocated once per frame and, when the body is complete, routes the frame by state.
     * While the body is partial it waits for more read events.
     */
    private void readBody(SelectionKey selectKey) throws IOException {
      SocketChannel sc = (SocketChannel) selectKey.channel();

      int msize = com.facebook.thrift.transport.TFramedTransport
          .decodeFrameSize(headerBuffer.array());

      if (msize <= 0) {
        throw new IOException("Decode Error. " + "decode message error. " +
            "Last msg len: " + lastMessageLength + "."
            + " Error Header Len: "
            + Integer.toHexString(headerBuffer.array()[0]) + " "
            + Integer.toHexString(headerBuffer.array()[1]) + " "
            + Integer.toHexString(headerBuffer.array()[2]) + " "
            + Integer.toHexString(headerBuffer.array()[3]));
      } else if (msize > 1048576) {
        if (DuplexClientManager.debugLog) {
          System.out.println(
              "[rtm][WARNING][readMessageBody] ----> msize is large than 1024 * 1024. size is "
                  + msize);
        }
        throw new IOException(
            "Error message size. Connection to peer will be closed.");
      } else {
        lastMessageLength = msize;
      }

      if (bodyBuffer == null) {
        bodyBuffer = ByteBuffer.allocate(msize);
      }

      statusTracer.addIo("read");
      int k = sc.read(bodyBuffer);
      if (k < 0) {
        statusTracer.finishIo();
        throw new IOException("connection to peer is closed");
      }
      statusTracer.finishIo();

      if (bodyBuffer.remaining() == 0) {
        // Header and body are joined again (256 bytes of body give a 260-byte array), so the
        // memory transport sees a normal length-prefixed frame.
        byte[] b = new byte[msize + 4];
        System.arraycopy(headerBuffer.array(), 0, b, 0, 4);
        ((Buffer) headerBuffer).clear();

        System.arraycopy(bodyBuffer.array(), 0, b, 4, msize);

        ((Buffer) bodyBuffer).clear();
        bodyBuffer = null;

        memoryTransport.setBuffer(b);
        // A frame read while WHICH_SENT is the dispatch server's reply; in NO_NEED_WHICH the frame
        // triggers the gate connect; in any other state it is a gated call or reply.
        if (state == RTMState.WHICH_SENT) {
          doWhich(selectKey);
        } else if (state == RTMState.NO_NEED_WHICH) {
          connectGate(gateHost, gatePort, selectKey);
        } else {
          try {
            TMessage header = FrameTransport.parseHeader(b);
            // types 1 and 4 are calls and oneway calls, 2 and 3 replies and exceptions
            if ((header.type == 1) ||
                (header.type == 4)) {
              if (DuplexClientManager.debugLog) {
                System.out
                    .println("[rtm]reading request:" + header.toString());
              }
              com.facebook.thrift.server.TConnectionContext processor
                  = new com
                  .facebook
                  .thrift
                  .server
                  .TConnectionContext(inProtocol,
                  outProtocol);

              // for push notification
              byte[] bs = new byte[4];
              // Takes frame bytes 8 to 11 as a big-endian int. Bytes 00 00 00 2A give seq id 42.
              System.arraycopy(b, 8, bs, 0, 4);
              int n = (bs[0] & 0xff) << 24 |
                  (bs[1] & 0xff) << 16 |
                  (bs[2] & 0xff) << 8 |
                  (bs[3] & 0xff);
              if (DuplexClientManager.debugLog) {
                System.out.println("[rtm]read push seqid: " + n);
              }

              if (header.name.equals("bye")) {
                statusTracer.recordAction("bye(push)");
              } else if (header.name.equals("kickout")) {
                statusTracer.recordAction("kickout(push)");
              }

              statusTracer.addIo("process");
              // The reply goes out through the senders' transport, so it is written under their
              // lock (the messageQueue) with this push's seqId, never into a frame being sent.
              synchronized (messageQueue) {
                messageQueue.seqId = n;
                pushProcessor.process(inProtocol, outProtocol, processor);
              }
              statusTracer.finishIo();

              // Write interest is set directly so the reply frame just queued by the processor
              // gets sent promptly.
              gateTransport.registerSelector(selector,
                  SelectionKey.OP_READ
                      | SelectionKey.OP_WRITE);
              wakeSelector();
            } else if ((header.type == 2)
                || (header.type == 3)) {
              if (DuplexClientManager.debugLog) {
                System.out.println("[rtm] reading reply:" + header.toString());
              }
              // Replies are matched to callbacks by sequence id; see handleReply.
              handleReply(header);
            } else {
              if (DuplexClientManager.debugLog) {
                System.out
                    .println("unexpected message type: " + header.type);
              }
            }
          } catch (TException e) {
            if (DuplexClientManager.debugLog) {
              System.out.println("failed to read header:" + e.getMessage());
            }
            recordExceptionWithContext("failed to read header", e);
          }
        }
      } else {
        if (DuplexClientManager.debugLog) {
          System.out.println(
              "[rtm] msize:" + msize + " remaining:" + bodyBuffer.remaining());
        }
        // wait until data arrives
        selectKey.interestOps(SelectionKey.OP_READ);
      }
    }

    /**
     * Cancels the dispatch key, closes the dispatch socket and resets the header buffer so no
     * partial dispatch bytes leak into gate reads. An immediate connect goes to GATE_CONNECTED
     * with OP_WRITE, so doAuth runs on the next writable event. Otherwise the state is
     * CONNECTING_GATE and finishConnect completes it; no deadline entry is added for this connect.
     */
    private void connectGate(String gateHost, int gatePort,
        SelectionKey selKey)
        throws IOException {
      System.out.println("[rtm] host:" + gateHost + ",port:" + gatePort);
      if (selKey != null) {
        selKey.cancel();
      }

      /* diconnect the socket connected to dispatcher */
      if (dispatchTransport != null) {
        dispatchTransport.close();
      }

      /* clear the buffer for dispatch comunication */
      if (headerBuffer != null) {
        ((Buffer) headerBuffer).clear();
      }

      try {
        statusTracer.endCall(0, true, true);
        statusTracer.startCallWithTimeout("conGate", 0, 5000);
        gateTransport = new TNonblockingSocket(gateHost, gatePort);
        if (gateTransport.startConnect()) {
          state = RTMState.GATE_CONNECTED;
          statusTracer.endCall(0, true, true);

          if (DuplexClientManager.debugLog) {
            System.out.println(
                "[rtm][select thread status change] ==== " + state
                    + " [doWhichReceived");
          }
          gateTransport.registerSelector(selector,
              SelectionKey.OP_WRITE);
          // for waitAuth
          statusTracer.startCallWithTimeout("waitAuth", 0, 500);
        } else {
          state = RTMState.CONNECTING_GATE;
          if (DuplexClientManager.debugLog) {
            System.out
                .println("[rtm][select thread status change] ==== " + state);
          }
          // the connection is completed once the selector reports OP_CONNECT
          gateTransport.registerSelector(selector,
              SelectionKey.OP_CONNECT);
        }
      } catch (IOException e) {
        e.printStackTrace();
        recordException(e);
        throw new IOException("can not create connect to server");
      } catch (TException | UnresolvedAddressException e) {
        statusTracer.endCall(0, false, true);
        e.printStackTrace();
        recordExceptionWithContext("do which exception", e);
        if (DuplexClientManager.debugLog) {
          System.out
              .println("------------------[ do which exception ]--------------------");
        }
        throw new IOException("can not create connect to server");
      }
    }

    /**
     * Adds tracer bookkeeping around connectGate: it closes the previous tracer call as a success,
     * opens waitConGate, and on failure marks that call failed and records the exception before
     * rethrowing.
     */
    private void connectGateWithWait(String gateHost, int gatePort,
        SelectionKey selKey)
        throws IOException {
      try {
        statusTracer.endCall(0, true, true);
        statusTracer.startCallWithTimeout("waitConGate", 0, 5000);
        connectGate(gateHost, gatePort, selKey);
      } catch (IOException e) {
        statusTracer.endCall(0, false, true);
        e.printStackTrace();
        recordException(e);
        throw e;
      }
    }

    /**
     * Decodes the dispatch reply from the memory frame as "host:port", for example "h:9000", and
     * connects to that gate. An empty reply throws, and processSelectedKeys turns that into ERROR.
     * A TException is only recorded, and the state stays WHICH_SENT.
     */
    private void doWhich(SelectionKey selKey) throws IOException {
      try {
        String peer = dispatchClient.recvWhich();
        statusTracer.endCall(0, true, true);
        statusTracer.startCallWithTimeout("waitConGate", 0, 5000);
        if (peer.length() == 0) {
          throw new IOException("dispatch return empty connection string");
        }
         /* build a new connection */
        String[] parts = peer.split(":");
        gateHost = parts[0];
        gatePort = Integer.parseInt(parts[1]);
        connectGate(gateHost, gatePort, selKey);
      } catch (IOException e) {
        statusTracer.endCall(0, false, true);
        e.printStackTrace();
        recordException(e);
        throw e;
      } catch (TException e) {
        statusTracer.endCall(0, false, true);
        e.printStackTrace();
        recordExceptionWithContext("do which exception", e);
        if (DuplexClientManager.debugLog) {
          System.out
              .println("------------------[ do which exception ]--------------------");
        }
      }
    }

    /**
     * Decodes the reply body for the named method from the frame currently in memoryTransport; the
     * name must match the frame or decoding fails. An auth reply also moves the state: true starts
     * pinging, false sets AUTH_FAILED, which ends the loop. Names not listed here return null
     * without reading anything.
     */
    private Object dispatchResult(long seqid, String messageName)
        throws rtmGatedException, TException {
      if (DuplexClientManager.debugLog) {
        System.out.println("[rtm][recvResult] messageName = " + messageName);
      }

      if (messageName.equals("auth")) {
        boolean authed = gatedClient.recvAuth();
        if (authed) {
          state = RTMState.AUTH_SUCCESS;
          statusTracer.endCall(seqid, true, true);
          sendPing();
        } else {
          state = RTMState.AUTH_FAILED;
          statusTracer.endCall(seqid, false, true);
        }
        if (DuplexClientManager.debugLog) {
          System.out
              .println("[rtm][select thread status change] ==== " + state);
        }
        return authed;
      } else if (messageName.equals("add_variable")) {
        gatedClient.receiveAddVariable();
        return null;
      } else if (messageName.equals("send_msg")) {
        return gatedClient.receiveSendMsg();
      } else if (messageName.equals("send_msgs")) {
        // The numeric result is cast to long before boxing, so these callbacks receive a Long.
        return (long) gatedClient.receiveSendMsgs();
      } else if (messageName.equals("send_group_msg")) {
        return (long) gatedClient.receiveSendGroupMsg();
      } else if (messageName.equals("p")) {
        gatedClient.receiveP();
        statusTracer.startCallWithTimeout("p_interval", -1, 5200);
        return null;
      } else if (messageName.equals("bye")) {
        gatedClient.receiveBye();
        return null;
      } else if (messageName.equals("friend_changed")) {
        gatedClient.receiveFriendChanged();
        return null;
      } else if (messageName.equals("create_group")) {
        return gatedClient.receiveCreateGroup();
      } else if (messageName.equals("join_group")) {
        return gatedClient.receiveJoinGroup();
      } else if (messageName.equals("delete_group")) {
        gatedClient.receiveDeleteGroup();
        return null;
      } else if (messageName.equals("group_changed")) {
        gatedClient.receiveGroupChanged();
        return null;
      } else if (messageName.equals("check_offline_msg")) {
        return gatedClient.recvCheckOfflineMsg();
      } else if (messageName.equals("get_history_msg")) {
        return gatedClient.recvGetHistoryMsg();
      } else if (messageName.equals("get_history_msg_new")) {
        return gatedClient.recvGetHistoryMsgNew();
      } else if (messageName.equals("get_p2p_history_msg")) {
        return gatedClient.recvGetP2pHistoryMsg();
      } else if (messageName.equals("get_p2p_history_msg_new")) {
        return gatedClient.recvGetP2pHistoryMsgNew();
      } else if (messageName.equals("get_group_history_msg_new")) {
        return gatedClient.recvGetGroupHistoryMsgNew();
      } else if (messageName.equals("get_online_users")) {
        return gatedClient.recvGetOnlineUsers();
      } else if (messageName.equals("get_group_online_users")) {
        return gatedClient.recvGetGroupOnlineUsers();
      } else if (messageName.equals("send_broadcast_group_msg")) {
        gatedClient.recvSendBroadcastGroupMsg();
        return null;
      }
      return null;
    }

    /**
     * The callback lookup and removal, the deadline removal and the tracer update all happen under
     * the messageQueue lock. The body is decoded only when a callback exists; otherwise the frame
     * is ignored, and the next frame replaces it in memory. Auth replies are left out of the
     * tracer update here because dispatchResult records them with their outcome.
     */
    private void handleReply(TMessage header) {
      RequestCallback callback;
      Long seqid = (long) header.seqid;
      synchronized (messageQueue) {
        callback = pendingCallbacks.get(seqid);
        if (callback != null) {
          pendingCallbacks.remove(seqid);
          this.removeRequest(seqid);
        }
        if (!header.name.equals("auth")) {
          statusTracer.endCall(seqid, true, header.name.equals("bye"));
        }
      }
      if (callback != null) {
        Object obj = null;
        boolean success;
        try {
          obj = dispatchResult(seqid, header.name);
          success = true;
        } catch (rtmGatedException e1) {
          e1.printStackTrace();
          recordException(e1);
          success = false;
        } catch (TException e) {
          e.printStackTrace();
          recordException(e);
          success = false;
        }
        // A reply that fails to decode while auth is outstanding counts as an auth failure, so the
        // loop ends after this pass.
        if (!success && state == RTMState.AUTH_SENT) {
          state = RTMState.AUTH_FAILED;
          statusTracer.endCall(seqid, false, true);
          if (DuplexClientManager.debugLog) {
            System.out.println(
                "[rtm][select thread status change] ==== " + state);
          }
        }
        statusTracer.addIo("rxCallback");
        final boolean callSucceeded = success;
        final Object callResult = obj;
        // The result is handed to the callback on an Rx io thread: onComplete with the decoded
        // value, or onError if decoding failed.
        Observable.just(0)
            .observeOn(Schedulers.io())
            .subscribe(new Subscriber<Object>() {
              @Override
              public void onCompleted() {
                if (callSucceeded) {
                  callback.onComplete(callResult);
                } else {
                  callback.onError();
                }
              }

              @Override
              public void onError(Throwable e) {
                callback.onError();
              }

              @Override
              public void onNext(Object o) {

              }
            });
        statusTracer.finishIo();
      } else {
        if (!header.name.equals("p") && DuplexClientManager.debugLog) {
          System.out
              .println("[rtm][cannot found callback for " + header.name + "]");
        }
      }
    }

    /**
     * A linear scan is needed because the set is ordered by deadline, not by sequence id.
     */
    private void removeRequest(final long seqId) {
      Iterator<PendingRequest> itr = requests.iterator();
      while (itr.hasNext()) {
        PendingRequest req = itr.next();
        if (req.getSequenceId() == seqId) {
          itr.remove();
          return;
        }
      }
      if (DuplexClientManager.debugLog) {
        System.out.println("warning: req for seqId" + seqId + " is not found!");
      }
    }

    /**
     * Completes a pending connect; failure cancels the key and sets ERROR. A dispatch connect
     * drops its deadline entry and sends which at once. A gate connect switches to write interest,
     * so doAuth runs on the next writable event.
     */
    private void finishConnect(SelectionKey selKey) throws IOException {
      SocketChannel sc = (SocketChannel) selKey.channel();
      try {
        statusTracer.addIo("finishConnect");
        sc.finishConnect();
        statusTracer.finishIo();
      } catch (IOException e) {
        e.printStackTrace();
        recordExceptionWithContext("[finishConnection]", e);
        selKey.cancel();
        state = RTMState.ERROR;
        statusTracer.endCall(0, false, true);
        if (DuplexClientManager.debugLog) {
          System.out.println(
              "[finishConnection][socketChannel.finishConnect()] failed to connect to rtm");
          System.out
              .println("[rtm][select thread status change] ==== " + state);
        }
        return;
      }
      if (state == RTMState.CONNECTING_DISPATCH) {
        state = RTMState.DISPATCH_CONNECTED;
        statusTracer.endCall(0, true, true);
        if (DuplexClientManager.debugLog) {
          System.out
              .println("[rtm][select thread status change] ==== " + state);
        }
        if (dispatchSeqId != 0) {
          synchronized (messageQueue) {
            // the dispatch connection is done, drop its timeout entry
            pendingCallbacks.remove(dispatchSeqId);
            this.removeRequest(dispatchSeqId);
            dispatchSeqId = 0;
          }
        }
        statusTracer.startCallWithTimeout("waitWhich", 0, 500);
        doDispatchWhich(selKey);
      } else if (state == RTMState.CONNECTING_GATE) {
        // conGate
        statusTracer.endCall(0, true, true);
        state = RTMState.GATE_CONNECTED;
        if (DuplexClientManager.debugLog) {
          System.out.println(
              "[rtm][select thread status change] ==== " + state
                  + " [finishConnection]");
        }
        selKey.interestOps(SelectionKey.OP_WRITE);
        // waitAuth
        statusTracer.startCallWithTimeout("waitAuth", 0, 500);
      }
    }

    /**
     * Encodes the auth request into the queue with an AuthCallback around the user's auth
     * callback. Write interest makes writeOutbound send it, since in AUTH_SENT a writable key no
     * longer triggers doAuth. Encoding failure sets ERROR.
     */
    private void doAuth(SelectionKey selKey) {
      try {
        statusTracer.endCall(0, true, true);// for waitAuth
        statusTracer.addIo("auth");
        gatedClient.authenticate(appId, uid, getToken(),
            "1.0", null, new AuthCallback());
        statusTracer.finishIo();
        state = RTMState.AUTH_SENT;
        if (DuplexClientManager.debugLog) {
          System.out.println(
              "[rtm][select thread status change] ==== " + state);
        }
        selKey.interestOps(SelectionKey.OP_WRITE);
      } catch (TException e) {
        e.printStackTrace();
        recordException(e);
        state = RTMState.ERROR;
        if (DuplexClientManager.debugLog) {
          System.out.println(
              "[rtm][select thread status change] ==== " + state);
        }
      }
    }

    /**
     * Sends which directly on the dispatch socket, then waits for read events; readBody hands the
     * reply to doWhich because the state is now WHICH_SENT.
     */
    private void doDispatchWhich(SelectionKey selKey) {
      try {
        System.out
            .println("[rtm]=====[doDispatchConnected ]:" + selKey.toString());
        statusTracer.endCall(0, true, true);// for waitWhich
        statusTracer.startCallWithTimeout("which", 0, 5000);
        statusTracer.addIo("sendWhich");
        dispatchClient.sendWhich(
            "rtmGated",
            "tcp",
            "1.0");
        statusTracer.finishIo();
        state = RTMState.WHICH_SENT;
        if (DuplexClientManager.debugLog) {
          System.out.println(
              "[rtm][select thread status change] ==== " + state);
        }
        selKey.interestOps(SelectionKey.OP_READ);
      } catch (TException e) {
        e.printStackTrace();
        recordException(e);
        state = RTMState.ERROR;
        statusTracer.endCall(0, false, true);
        if (DuplexClientManager.debugLog) {
          System.out.println(
              "[rtm][select thread status change] ==== " + state);
        }
      }
    }

    public Selector getSelector() {
      return selector;
    }

    /**
     * Calling it again after the first call, or after the loop has stopped, does nothing. It opens
     * the tracer's "close" call, which notifyBroken closes before reporting.
     */
    public void finish() {
      if (!running) {
        return;
      }
      // for close
      statusTracer.startCallWithTimeout("close", closeRequestId, 500);
      running = false;
      selector.wakeup();
    }

    /**
     * Lets ping and dispatch-connect entries take part in the deadline and callback bookkeeping
     * without any caller code to notify.
     */
    private class EmptyCallback implements RequestCallback {

      @Override
      public void onComplete(Object obj) {

      }

      @Override
      public void onError() {
      }
    }

    /**
     * The field initializer copies the outer authCallback before the constructor body clears it,
     * so each stored auth callback serves one authentication attempt only.
     */
    class AuthCallback implements RequestCallback {

      private RequestCallback wrappedCallback = authCallback;

      AuthCallback() {
        authCallback = null;
      }


      @Override
      public void onComplete(Object obj) {
        // dispatchResult returns the auth flag as a Boolean, so true calls the wrapped onComplete
        // and false calls its onError.
        boolean result = ((Boolean) obj).booleanValue();
        if (result) {
          if (DuplexClientManager.debugLog) {
            System.out
                .println("[rtm][Auth success! Will call Auth completed callback]");
          }
          if (wrappedCallback != null) {
            wrappedCallback.onComplete(null);
          }
        } else {
          if (DuplexClientManager.debugLog) {
            System.out
                .println("[rtm][Auth failed. will call Auth error callback]");
          }
          if (wrappedCallback != null) {
            wrappedCallback.onError();
          }
        }
      }

      @Override
      public void onError() {
        if (DuplexClientManager.debugLog) {
          System.out.println(
              "[rtm][Auth failed at exceptional location. will call Auth error callback]");
        }
        if (wrappedCallback != null) {
          wrappedCallback.onError();
        }
      }
    }
  }

  /**
   * The selector thread moves through these while connecting to dispatch and gate and
   * authenticating; ERROR and AUTH_FAILED end its loop.
   */
  public enum RTMState {

    NOT_CONNECTED,
    CONNECTING_DISPATCH,
    DISPATCH_CONNECTED,
    WHICH_SENT,
    WHICH_RECEIVED,
    NO_NEED_WHICH,
    CONNECTING_GATE,
    GATE_CONNECTED,
    AUTH_SENT,
    AUTH_SUCCESS,
    AUTH_FAILED,
    PING_STARTED,
    ERROR
  }

}
