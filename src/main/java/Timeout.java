/**
 * Compares wall-clock milliseconds since construction or the last restart against timeout;
 * isExpired turns true only once strictly more than timeout ms have passed.
 */
class Timeout
{
    private long startTime;
    private int timeout=0; 
    public Timeout(int inputTimeout)
    {
        timeout=inputTimeout;
        restart();
    }

    public void setTimeout(int inputTimeout)
    {
        timeout=inputTimeout;
    }

    public void restart()
    {
        startTime=System.currentTimeMillis();
    }

    public boolean isExpired()
    {
        if (System.currentTimeMillis()-startTime>timeout)
        {
            return true;
        }
        return false;
    }
}
