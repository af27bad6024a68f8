/*
 * Drives the processing of queued commands as a finite-state machine on the statemap runtime. The
 * owner raises events through the synchronized event methods, and the current state object reacts,
 * calls back into the owner and picks the next state. A cycle goes from idle to waiting for a
 * connection, then waiting for a reply starting with "CANgineII>", then a timed pause, then a
 * send/process loop over the sub-commands, then sending the results, then waiting for live mode,
 * and back to idle. The eight state objects are shared singletons with no fields, so per-machine
 * data lives only in the owner and in the inherited state and transition fields. enterStartState
 * must be called once after construction, because neither constructor runs an entry action.
 */
package de.obvitix.mobile.android.spedionapp.service.fms.implementations.cangine2.commands;

import statemap.StateUndefinedException;
import statemap.TransitionUndefinedException;
import statemap.State;

/**
 * This class implements the behaviour of the CangineCommandProcessor.<br>
 * While a command is processed, further new commands are not processed until the processing of this command is completed.
 */
public class CangineCommandProcessorStateMachine extends statemap.FSMContext{

  private static final long serialVersionUID = 1L;
  /**
   * Transient, so a deserialized machine has a null owner until setOwner is called; every state
   * action reads the owner through getOwner and would then fail.
   */
  private transient CangineCommandProcessor _owner;

  /**
   * Holds the single shared instance of each state, with ids 0 to 7; the states keep no fields of
   * their own, so one instance can serve every machine.
   */
  abstract static class CangineCommandProcessorStateMachineMap
  {

    // Static Members
    public static final CangineCommandProcessorStateMachineMap_WaitForCommands WaitForCommands = new CangineCommandProcessorStateMachineMap_WaitForCommands("CangineCommandProcessorStateMachineMap.WaitForCommands", 0);
    public static final CangineCommandProcessorStateMachineMap_WaitForConnectionToCangine WaitForConnectionToCangine = new CangineCommandProcessorStateMachineMap_WaitForConnectionToCangine("CangineCommandProcessorStateMachineMap.WaitForConnectionToCangine", 1);
    public static final CangineCommandProcessorStateMachineMap_WaitForConfigMode WaitForConfigMode = new CangineCommandProcessorStateMachineMap_WaitForConfigMode("CangineCommandProcessorStateMachineMap.WaitForConfigMode", 2);
    public static final CangineCommandProcessorStateMachineMap_WaitForSendCommand WaitForSendCommand = new CangineCommandProcessorStateMachineMap_WaitForSendCommand("CangineCommandProcessorStateMachineMap.WaitForSendCommand", 3);
    public static final CangineCommandProcessorStateMachineMap_SendCommand SendCommand = new CangineCommandProcessorStateMachineMap_SendCommand("CangineCommandProcessorStateMachineMap.SendCommand", 4);
    public static final CangineCommandProcessorStateMachineMap_ProcessSubCommandResult ProcessSubCommandResult = new CangineCommandProcessorStateMachineMap_ProcessSubCommandResult("CangineCommandProcessorStateMachineMap.ProcessSubCommandResult", 5);
    public static final CangineCommandProcessorStateMachineMap_SendCangineCommandResult SendCangineCommandResult = new CangineCommandProcessorStateMachineMap_SendCangineCommandResult("CangineCommandProcessorStateMachineMap.SendCangineCommandResult", 6);
    public static final CangineCommandProcessorStateMachineMap_WaitForLiveMode WaitForLiveMode = new CangineCommandProcessorStateMachineMap_WaitForLiveMode("CangineCommandProcessorStateMachineMap.WaitForLiveMode", 7);

  }

  /**
   * Starts in WaitForCommands, but only records the state; its entry action waits for
   * enterStartState.
   */
  public CangineCommandProcessorStateMachine(CangineCommandProcessor owner){
    this(owner, CangineCommandProcessorStateMachineMap.WaitForCommands);
  }

  /**
   * The state is handed to the superclass before the owner is stored, and no entry action runs
   * here.
   */
  public CangineCommandProcessorStateMachine(CangineCommandProcessor owner, CangineCommandProcessorState state){
    super(state);
    _owner = owner;
  }

  /**
   * Runs the entry action of the current state; with the default start state this marks processing
   * inactive and checks the command queue, so without this call an already queued command is not
   * picked up until some later event.
   */
  public synchronized void enterStartState()
  {
    getState().entry(this);

    return;
  }

  protected CangineCommandProcessor getOwner()
  {
    return _owner;
  }


  /**
   * mState is null only between clearState and setState inside a transition action, so an event
   * raised from within such an action fails here with StateUndefinedException instead of acting on
   * a half-finished transition.
   */
  public CangineCommandProcessorState getState()
  {
    if (mState == null)
    {
      throw(new StateUndefinedException());
    }

    return ((CangineCommandProcessorState)mState);
  }


  /**
   * Each event method records its name in mTransition only for the duration of the dispatch, so
   * Default can report it. The methods are synchronized, so one event is handled completely before
   * the next begins.
   */
  public synchronized void onCangineCommandResultsSended()
  {
    mTransition = "onCangineCommandResultsSended";
    getState().onCangineCommandResultsSended(this);
    mTransition = "";
    return;
  }

  public synchronized void onCommandInQueue()
  {
    mTransition = "onCommandInQueue";
    getState().onCommandInQueue(this);
    mTransition = "";
    return;
  }

  public synchronized void onConnectedToCagine()
  {
    mTransition = "onConnectedToCagine";
    getState().onConnectedToCagine(this);
    mTransition = "";
    return;
  }

  public synchronized void onNotConnectedToCagine()
  {
    mTransition = "onNotConnectedToCagine";
    getState().onNotConnectedToCagine(this);
    mTransition = "";
    return;
  }

  /**
   * The received data is passed unchanged to the current state; only the states that override
   * onReceive look at it, and the rest consume it through the Default class.
   */
  public synchronized void onReceive(String data)
  {
    mTransition = "onReceive";
    getState().onReceive(this, data);
    mTransition = "";
    return;
  }

  public synchronized void onSubCommandFinished()
  {
    mTransition = "onSubCommandFinished";
    getState().onSubCommandFinished(this);
    mTransition = "";
    return;
  }

  /**
   * Timer expiry; only the states that start the timer or advance on it handle this event, and any
   * other state falls through to Default and throws.
   */
  public synchronized void onTimeout()
  {
    mTransition = "onTimeout";
    getState().onTimeout(this);
    mTransition = "";
    return;
  }

  /**
   * Rejects null, and is the way to restore the transient owner after deserialization.
   */
  public void setOwner(CangineCommandProcessor owner){
      if (owner == null) {
          throw (new NullPointerException("null owner"));
      } else {
          _owner = owner;
      }
  }

  /**
   * Every event handler here defers to Default, so a state handles only the events it overrides;
   * entry and exit do nothing unless overridden.
   */
  public static abstract class CangineCommandProcessorState
  extends State
{
    protected CangineCommandProcessorState(String name, int id)
    {
        super(name, id);
    }

    /**
     * Builds its message from the current state name and mTransition, which the event method set
     * before dispatching; for example onTimeout arriving in WaitForCommands gives "State:
     * CangineCommandProcessorStateMachineMap.WaitForCommands, Transition: onTimeout".
     */
    protected void Default(CangineCommandProcessorStateMachine context)
    {
        throw(
            new TransitionUndefinedException(
                "State: " +
                context.getState().getName() +
                ", Transition: " +
                context.getTransition()));
    }

    protected void entry(CangineCommandProcessorStateMachine context) {}
    protected void exit(CangineCommandProcessorStateMachine context) {}

    protected void onCangineCommandResultsSended(CangineCommandProcessorStateMachine context)
    {
        Default(context);
    }

    protected void onCommandInQueue(CangineCommandProcessorStateMachine context)
    {
        Default(context);
    }

    protected void onConnectedToCagine(CangineCommandProcessorStateMachine context)
    {
        Default(context);
    }

    protected void onNotConnectedToCagine(CangineCommandProcessorStateMachine context)
    {
        Default(context);
    }

    protected void onReceive(CangineCommandProcessorStateMachine context, String data)
    {
        Default(context);
    }

    protected void onSubCommandFinished(CangineCommandProcessorStateMachine context)
    {
        Default(context);
    }

    protected void onTimeout(CangineCommandProcessorStateMachine context)
    {
        Default(context);
    }
}

  /**
   * Base of all eight concrete states; it turns onCommandInQueue and onReceive into no-ops, so
   * these two events never throw in a state that does not handle them.
   */
  protected static class CangineCommandProcessorStateMachineMap_Default
  extends CangineCommandProcessorState
  {
    private static final long serialVersionUID = 1L;

    // Constructor
    protected CangineCommandProcessorStateMachineMap_Default(String name, int id)
    {
      super(name, id);

      return;
    }

    /**
     * A command queued while another is in progress is dropped here as an event and left in the
     * queue; WaitForCommands finds it later through its entry check.
     */
    protected void onCommandInQueue(CangineCommandProcessorStateMachine context)
    {
      // Consume event.
    }

    protected void onReceive(CangineCommandProcessorStateMachine context, String data)
    {
      // Consume event.
    }

  }

  /**
   * Idle state; it is the only state that reacts to onCommandInQueue.
   */
  private static final class CangineCommandProcessorStateMachineMap_WaitForCommands
  extends CangineCommandProcessorStateMachineMap_Default
  {
    private static final long serialVersionUID = 1L;

    // Constructor
    private CangineCommandProcessorStateMachineMap_WaitForCommands(String name, int id)
    {
      super(name, id);

      return;
    }

    /**
     * Because queue notifications are ignored in every other state, the queue is checked on each
     * return to idle, after processing has been flagged inactive.
     */
    protected void entry(CangineCommandProcessorStateMachine context)
    {
              CangineCommandProcessor owner = context.getOwner();
              owner.setCommandProcessingActive(false);
              owner.checkIfACommandIsInQueue();

      return;
    }

    /**
     * Marks processing active before any transition out of idle, which here is only toward
     * WaitForConnectionToCangine.
     */
    protected void exit(CangineCommandProcessorStateMachine context)
    {
      CangineCommandProcessor owner = context.getOwner();
              owner.setCommandProcessingActive(true);

      return;
    }

    /**
     * exit runs first so the active flag is set before the command is pulled; the state stays
     * cleared during pullFirstCommand, and the finally block still moves to
     * WaitForConnectionToCangine and runs its entry if pulling throws, with the exception
     * propagating afterwards.
     */
    protected void onCommandInQueue(CangineCommandProcessorStateMachine context)
    {
              CangineCommandProcessor owner = context.getOwner();

              context.getState().exit(context);
              context.clearState();

              try{
                  owner.pullFirstCommand();
              }finally{
                  context.setState(CangineCommandProcessorStateMachineMap.WaitForConnectionToCangine);
                  context.getState().entry(context);
              }

      return;
    }

  }

  /**
   * Waits for the owner to report the connection, polling on a 2000 timer.
   */
  private static final class CangineCommandProcessorStateMachineMap_WaitForConnectionToCangine
  extends CangineCommandProcessorStateMachineMap_Default
  {
    private static final long serialVersionUID = 1L;

    // Constructor
    private CangineCommandProcessorStateMachineMap_WaitForConnectionToCangine(String name, int id)
    {
      super(name, id);

      return;
    }

    protected void entry(CangineCommandProcessorStateMachine context)
    {
      CangineCommandProcessor owner = context.getOwner();
              owner.startTimer(2000);

      return;
    }

    protected void exit(CangineCommandProcessorStateMachine context)
    {
      CangineCommandProcessor owner = context.getOwner();
              owner.stopTimer();

      return;
    }

    /**
     * exit stops this state's timer, and WaitForConfigMode's entry starts a new one.
     */
    protected void onConnectedToCagine(CangineCommandProcessorStateMachine context)
    {
      context.getState().exit(context);
      context.setState(CangineCommandProcessorStateMachineMap.WaitForConfigMode);
      context.getState().entry(context);

      return;
    }

    /**
     * Internal transition: no exit or entry runs, the state is only cleared around the action and
     * restored in finally, and the timer is started again without being stopped first.
     */
    protected void onNotConnectedToCagine(CangineCommandProcessorStateMachine context)
    {
              CangineCommandProcessor owner = context.getOwner();
              CangineCommandProcessorState state = context.getState();

              context.clearState();

              try{
                  owner.startTimer(2000);
              }finally{
                  context.setState(state);
              }


      return;
    }

    /**
     * With an empty queue the machine gives up and returns to idle, whose exit/entry pair stops
     * the timer and rechecks the queue; otherwise it asks the owner to check the connection and
     * stays, with the state restored in finally.
     */
    protected void onTimeout(CangineCommandProcessorStateMachine context)
    {
      CangineCommandProcessor owner = context.getOwner();
              if(owner.getCommandQueueSize() == 0){
                  context.getState().exit(context);
                  context.setState(CangineCommandProcessorStateMachineMap.WaitForCommands);
                  context.getState().entry(context);

              }else{
                  CangineCommandProcessorState state = context.getState();
                  context.clearState();

                  try{
                      owner.checkConnectionToCangine();
                  }finally{
                      context.setState(state);
                  }
              }

      return;
    }

  }

  /**
   * Waits for a reply beginning with the "CANgineII>" prompt, with a 2000 timer.
   */
  private static final class CangineCommandProcessorStateMachineMap_WaitForConfigMode
  extends CangineCommandProcessorStateMachineMap_Default
  {
    private static final long serialVersionUID = 1L;

    // Constructor
    private CangineCommandProcessorStateMachineMap_WaitForConfigMode(String name, int id)
    {
      super(name, id);

      return;
    }

    protected void entry(CangineCommandProcessorStateMachine context)
    {
      CangineCommandProcessor owner = context.getOwner();
              owner.startTimer(2000);

      return;
    }

    protected void exit(CangineCommandProcessorStateMachine context)
    {
      CangineCommandProcessor owner = context.getOwner();
              owner.stopTimer();

      return;
    }

    /**
     * Newline characters are removed before the prefix test, so a reply such as a line break
     * followed by the prompt still matches; any other reply makes the owner send "|" and the
     * machine stays without restarting the timer.
     */
    protected void onReceive(CangineCommandProcessorStateMachine context, String data)
    {
              CangineCommandProcessor owner = context.getOwner();
              if(owner.removeNewLineFeed(data).startsWith("CANgineII>")){
                  context.getState().exit(context);
                  context.setState(CangineCommandProcessorStateMachineMap.WaitForSendCommand);
                  context.getState().entry(context);
              }else{
                  CangineCommandProcessorState state = context.getState();
                  context.clearState();

                  try{
                      owner.send("|");
                  }finally{
                      context.setState(state);
                  }
              }

      return;
    }

    /**
     * Sends an empty string and restarts the timer, staying in this state, so this repeats once
     * per timeout until a prompt arrives.
     */
    protected void onTimeout(CangineCommandProcessorStateMachine context)
    {
              CangineCommandProcessor owner = context.getOwner();
              CangineCommandProcessorState state = context.getState();
              context.clearState();

              try{
                  owner.send("");
                  owner.startTimer(2000);
              }finally{
                  context.setState(state);
              }

      return;
    }

  }

  /**
   * A timed pause before sending: the timer is the only way out, and replies that arrive meanwhile
   * are dropped.
   */
  private static final class CangineCommandProcessorStateMachineMap_WaitForSendCommand
  extends CangineCommandProcessorStateMachineMap_Default
  {
    private static final long serialVersionUID = 1L;

    // Constructor
    private CangineCommandProcessorStateMachineMap_WaitForSendCommand(String name, int id)
    {
      super(name, id);

      return;
    }

    protected void entry(CangineCommandProcessorStateMachine context)
    {
      CangineCommandProcessor owner = context.getOwner();
              owner.startTimer(2000);

      return;
    }

    protected void exit(CangineCommandProcessorStateMachine context)
    {
      CangineCommandProcessor owner = context.getOwner();
              owner.stopTimer();

      return;
    }

    protected void onReceive(CangineCommandProcessorStateMachine context, String data)
    {
      return;
    }

    /**
     * exit stops the timer, and SendCommand starts none, so no timeout is expected during the
     * sub-command exchange.
     */
    protected void onTimeout(CangineCommandProcessorStateMachine context)
    {
              context.getState().exit(context);
              context.setState(CangineCommandProcessorStateMachineMap.SendCommand);
              context.getState().entry(context);

      return;
    }

  }

  /**
   * Sends one sub-command on entry and waits for its reply; this state does not handle onTimeout,
   * so a timeout here reaches Default and throws.
   */
  private static final class CangineCommandProcessorStateMachineMap_SendCommand
  extends CangineCommandProcessorStateMachineMap_Default
  {
    private static final long serialVersionUID = 1L;

    // Constructor
    private CangineCommandProcessorStateMachineMap_SendCommand(String name, int id)
    {
      super(name, id);

      return;
    }

    protected void entry(CangineCommandProcessorStateMachine context)
    {
              CangineCommandProcessor owner = context.getOwner();
              owner.sendNextSubCommand();

      return;
    }

    /**
     * The exact prompt "CANgineII> " (with its trailing space, compared by equals) and the echo of
     * the sent command are skipped, so the first other line, with control characters removed, is
     * stored as the sub-command result.
     */
    protected void onReceive(CangineCommandProcessorStateMachine context, String data)
    {
      CangineCommandProcessor owner = context.getOwner();

              if(owner.removeNewLineFeed(data).equals("CANgineII> ") || owner.isCommandEcho(owner.removeControlChars(data))){
                  return;
              }else{
                  // exit is the no-op inherited here, and the result is stored with the state
                  // cleared; the finally block moves on to ProcessSubCommandResult even if storing
                  // fails.
                  context.getState().exit(context);
                  context.clearState();

                  try{
                      owner.setSubCommandResult(owner.removeControlChars(data));
                  }finally{
                      context.setState(CangineCommandProcessorStateMachineMap.ProcessSubCommandResult);
                      context.getState().entry(context);
                  }
              }

      return;
    }

  }

  /**
   * Processes the stored result on entry, then waits for onSubCommandFinished to choose the next
   * step.
   */
  private static final class CangineCommandProcessorStateMachineMap_ProcessSubCommandResult
  extends CangineCommandProcessorStateMachineMap_Default
  {
    private static final long serialVersionUID = 1L;

    // Constructor
    private CangineCommandProcessorStateMachineMap_ProcessSubCommandResult(String name, int id)
    {
      super(name, id);

      return;
    }

    protected void entry(CangineCommandProcessorStateMachine context)
    {
              CangineCommandProcessor owner = context.getOwner();
              owner.processSubCommandResult();

      return;
    }

    /**
     * Loops until no sub-commands remain; for a command with three sub-commands the machine passes
     * through SendCommand and ProcessSubCommandResult three times before SendCangineCommandResult.
     */
    protected void onSubCommandFinished(CangineCommandProcessorStateMachine context){
        CangineCommandProcessor owner = context.getOwner();
        if(owner.hasFurtherSubCommands()){
            context.getState().exit(context);
            context.setState(CangineCommandProcessorStateMachineMap.SendCommand);
            context.getState().entry(context);
        }else{
            context.getState().exit(context);
            context.setState(CangineCommandProcessorStateMachineMap.SendCangineCommandResult);
            context.getState().entry(context);
        }
    }

  }

  /**
   * Hands the collected results to the owner and waits for confirmation that they were sent.
   */
  private static final class CangineCommandProcessorStateMachineMap_SendCangineCommandResult
  extends CangineCommandProcessorStateMachineMap_Default
  {
    private static final long serialVersionUID = 1L;

    // Constructor
    private CangineCommandProcessorStateMachineMap_SendCangineCommandResult(String name, int id)
    {
      super(name, id);

      return;
    }

    protected void entry(CangineCommandProcessorStateMachine context)
    {
              CangineCommandProcessor owner = context.getOwner();
              owner.sendCangineCommandResults();

      return;
    }

    /**
     * The command leaves the queue only after its results are confirmed sent; if removal throws,
     * finally still enters WaitForLiveMode.
     */
    protected void onCangineCommandResultsSended(CangineCommandProcessorStateMachine context)
    {
              CangineCommandProcessor owner = context.getOwner();
              context.getState().exit(context);
              context.clearState();

              try{
                  owner.removeFirstCommand();
              }finally{
                  context.setState(CangineCommandProcessorStateMachineMap.WaitForLiveMode);
                  context.getState().entry(context);
              }

      return;
    }

  }

  /**
   * Waits on a 2000 timer for the device to leave the prompt and start sending live data.
   */
  private static final class CangineCommandProcessorStateMachineMap_WaitForLiveMode
  extends CangineCommandProcessorStateMachineMap_Default
  {
    private static final long serialVersionUID = 1L;

    // Constructor
    private CangineCommandProcessorStateMachineMap_WaitForLiveMode(String name, int id)
    {
      super(name, id);

      return;
    }

    protected void entry(CangineCommandProcessorStateMachine context)
    {
              CangineCommandProcessor owner = context.getOwner();
              owner.startTimer(2000);

      return;
    }

    protected void exit(CangineCommandProcessorStateMachine context)
    {
              CangineCommandProcessor owner = context.getOwner();
              owner.stopTimer();

      return;
    }

    /**
     * Checked in order: a prompt reply asks again for live mode, a bare "r" after control
     * characters are removed is the echo of that request and is ignored, and any other data counts
     * as live mode having started.
     */
    protected void onReceive(CangineCommandProcessorStateMachine context, String data)
    {
              CangineCommandProcessor owner = context.getOwner();

              // As in WaitForConfigMode, newline characters are removed before the prompt is
              // tested.
              if(owner.removeNewLineFeed(data).startsWith("CANgineII>")){
                  // still in command mode: request live mode again
                  CangineCommandProcessorState state = context.getState();
                  context.clearState();

                  try{
                      owner.send("r");
                  }finally{
                      context.setState(state);
                  }
              }else if(owner.removeControlChars(data).equals("r")){
                  return;
              }else{
                  // The exit stops the timer; the data is logged with the state cleared, and
                  // WaitForCommands is entered in finally, so its queue check starts the next
                  // command at once.
                  context.getState().exit(context);
                  context.clearState();

                  try{
                      owner.log("LiveMode Start data = "+data);
                  }finally{
                      context.setState(CangineCommandProcessorStateMachineMap.WaitForCommands);
                      context.getState().entry(context);
                  }
              }

      return;
    }

    /**
     * As in WaitForConfigMode, each timeout sends an empty string and restarts the timer while
     * staying in this state.
     */
    protected void onTimeout(CangineCommandProcessorStateMachine context)
    {
              CangineCommandProcessor owner = context.getOwner();
              CangineCommandProcessorState state = context.getState();
              context.clearState();

              try{
                  owner.send("");
                  owner.startTimer(2000);
              }finally{
                  context.setState(state);
              }

      return;
    }

  }

}
