package app.coroutines2;

/**
 * Abstract type in the ContinuationBase hierarchy that declares no members of its own.
 */
public abstract class JobSupportBase extends ContinuationBase {
}
