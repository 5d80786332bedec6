/*
 * A growable circular-array FIFO queue whose consumers block until an element arrives. put goes
 * through insert, which grows the array when every slot is in use and then notifies one waiter on
 * indexMutex_. take and takeAll wait on that same monitor and remove one element or all elements
 * through extract and extractAll. Null elements are refused because those removal helpers return
 * null to signal an empty queue. Optional statistics time each successful take, subtract a
 * measured timer overhead and keep a running average.
 */
package Util;

public final class BlockingQueue
{

  /**
   * Ring buffer allocated one slot larger than the requested capacity; isFull counts the queue as
   * full only when every slot of the array holds an element.
   */
  private Object[] elementData_;

  /**
   * A positive value grows the capacity by this amount; zero or less doubles it instead.
   */
  private final int capacityIncrement_;

  private int first_ = 0; // index of first element

  private int last_ = 0; // index of next free slot

  /**
   * Monitor guarding the indices and length; producers notify on it and blocked takers wait on it.
   */
  private Object indexMutex_ = new Object();

  private int length_ = 0;

  /**
   * Largest length_ seen since the last statistics reset, updated on every insert.
   */
  private int maxLength_ = 0;

  /**
   * Number of elements counted by timed takes; takeAll adds the size of each batch, so the average
   * is per element.
   */
  private int takeCount_ = 0;

  private long averageTakeTime_ = 0l;

  private long totalTakeTime_ = 0l;

  /**
   * Set while a taker is inside its wait loop, and cleared on return or interruption.
   */
  private boolean waitingForTake_ = false;

  private static final long timerOverhead_;

  /**
   * Twice the gap between two back-to-back clock reads, clamped at zero; it is subtracted from
   * every measured take time.
   */
  static // sets to max of : zero and measured time based overhead
  {
    long baseTime = System.currentTimeMillis();
    long time = System.currentTimeMillis();
    long overhead = 2*(time - baseTime);
    timerOverhead_ = overhead < 0 ? 0 : overhead;
  }
      
  private boolean collectStatistics_ = false;
	   
  private boolean isFull()
  { return length_ == elementData_.length;
  }

  private boolean isEmpty()
  { return length_ == 0;
  }

  /**
   * Removes every element in queue order, nulling each slot, and resets both indices to 0; returns
   * null rather than an empty array when nothing is queued.
   */
  private Object[] extractAll()
  { Object[] x = null;
    synchronized(indexMutex_)
    { if (length_ != 0)
      { x = new Object[length_];
        int curElem = first_;
        for (int i=0; i<length_; i++)
        { x[i] = elementData_[curElem];
          elementData_[curElem] = null;  // for GC
          curElem = next(curElem);
        }
        length_ = 0;
        first_ = last_ = 0;  
      }
    }
    return x;
  }
  
  public long getAverageTakeMillis()
  { return averageTakeTime_;
  }
  
  /**
   * Copies the elements in queue order without removing them; returns null when empty.
   */
  public Object[] peekAll()
  { synchronized(indexMutex_)
    { if (!isEmpty())
      { Object[] x = new Object[length_];
        int curElem = first_;
        for (int i=0; i<length_; i++)
        { x[i] = elementData_[curElem];
          curElem = next(curElem);
        }
        return x;
      }
      else 
        return null;
    }
  }

  /**
   * Nulls are rejected because extract returns null to mean empty, so a queued null could never be
   * taken.
   */
  public void put(Object x) throws InterruptedException
  { if (x == null)
      throw new IllegalArgumentException();
     
    insert(x);
  }

  public int getMaxLength()
  { return maxLength_;
  }
	  
  public BlockingQueue()
  { this(10,0);
  }

  public BlockingQueue(int initialCapacity)
  { this(initialCapacity,0);
  }

  /**
   * Example: an initialCapacity of 10 allocates 11 slots.
   */
  public BlockingQueue(int initialCapacity, int capacityIncrement)
  {	 elementData_ = new Object[initialCapacity + 1];
    capacityIncrement_ = capacityIncrement;
  }
	
  public Object peek()
  { if (!isEmpty())
      return elementData_[first_];
    else 
      return null;
  }
  
  /**
   * The counters are cleared only when the flag actually changes, so re-enabling starts from zero.
   */
  public void setCollectStatistics(boolean enabled) 
  { if (collectStatistics_ != enabled)
    { resetStatistics();
      collectStatistics_ = enabled;
    }
  }
  
  public void resetStatistics() 
  { maxLength_ = 0;
    takeCount_ = 0;
    averageTakeTime_ = 0;
    totalTakeTime_ = 0;
  }
    
  private void insert(Object x)
  { synchronized(indexMutex_)
    { if (isFull())
      { int oldCapacity = elementData_.length - 1;
        int newCapacity = ((capacityIncrement_ > 0)? 
                           (oldCapacity + capacityIncrement_) : 
                            (oldCapacity * 2));
        Object[] newData = new Object[newCapacity+1];
        // When the array is full, first_ equals last_, so the else branch unwraps the ring: with
        // 11 slots and first_ = last_ = 7, slots 7..10 (numHead 4) are copied first, then slots
        // 0..6 (numTail 7).
        if (first_ < last_)
          System.arraycopy(elementData_, first_, newData, 0, length_);
        else 
        { int numHead = elementData_.length - first_;
          System.arraycopy(elementData_, first_, newData, 0, numHead);
          int numTail = last_;
          System.arraycopy(elementData_, 0, newData, numHead, numTail);
        }
        elementData_ = newData;
        // After unwrapping, the elements sit at 0..length_-1, so the next free slot is length_.
        first_ = 0;
        last_ = length_;
      }
      elementData_[last_] = x;
      last_ = next(last_);
      if (++length_ > maxLength_)
        maxLength_ = length_;
      // Wakes one blocked taker; each insert adds one element, so one wake-up is issued per
      // element.
      indexMutex_.notify();
    }
  }
	  
  public Object[] takeAll() throws InterruptedException
  { if (Thread.interrupted()) 
      throw new InterruptedException();
    
    boolean took = false;
    int numTaken = 0;
    long baseTime = System.currentTimeMillis();
    synchronized(indexMutex_)
    { try
      { waitingForTake_ = true;
        // Loops because a woken thread may find that another taker has already emptied the queue.
        for(;;)
        { Object[] x = extractAll();
          if (x != null)
          { waitingForTake_ = false;
            took = true;
            numTaken = x.length;
            return x;
          }
          else 
            indexMutex_.wait();
        }
      }
      catch (InterruptedException ex)
      { waitingForTake_ = false;
        // Passes the wake-up on to another waiting thread before rethrowing, so a notification
        // this thread may have absorbed is not lost.
        indexMutex_.notify();
        throw ex;
      }
      finally 
      { if (collectStatistics_ && took)
        { long curTime = System.currentTimeMillis();
          // took implies at least one element was extracted, so takeCount_ is positive at the
          // division. Example: a batch of 3 taken after 30 ms with zero overhead gives a total of
          // 30, a count of 3 and an average of 10.
          totalTakeTime_ += (curTime-baseTime-timerOverhead_);
          takeCount_ += numTaken;
          averageTakeTime_ = totalTakeTime_ / takeCount_;
        }
      }
    }
  }

  public Object[] takeAll(long msecs) 
                         throws InterruptedException
  { if (Thread.interrupted()) 
      throw new InterruptedException();

    Object[] x;   
    boolean took = false;
    int numTaken = 0;
    long baseTime = System.currentTimeMillis();
    synchronized(indexMutex_)
    { try
      { x = extractAll();
        if (x != null)
  	{ numTaken = x.length;
          took = true;
          return x;
        }
        try
        { long waitTime = msecs;
          // A non-positive msecs leaves waitTime at or below zero, so the loop makes one more
          // extract attempt and returns null if it fails.
          long start = (msecs <= 0)? 0 : System.currentTimeMillis();
          waitingForTake_ = true;
          for(;;)
          { x = extractAll();
            if (x != null || waitTime <= 0)
              break;
            else
            { indexMutex_.wait(waitTime);
              // Remaining time is recomputed from the start: with msecs 100 and a wake-up after 40
              // ms, the next wait is 60 ms; an early or stolen wake-up just loops again.
              waitTime = msecs - (System.currentTimeMillis() - start);
            }
          }
          waitingForTake_ = false;
          if (x != null)
  	  { numTaken = x.length;
            took = true;
          }
          return x;
        }
        catch (InterruptedException ex)
        { waitingForTake_ = false;
          indexMutex_.notify();
          throw ex;
        }
      }
      finally 
      { if (collectStatistics_ && took)
        { long curTime = System.currentTimeMillis();
          totalTakeTime_ += (curTime-baseTime-timerOverhead_);
          takeCount_ += numTaken;
          averageTakeTime_ = totalTakeTime_ / takeCount_;
        }
      }
    }
  }
      
  public int size()
  { return length_;
  }
	  
  /**
   * Wraps the index: with 11 slots, next(10) is 0.
   */
  private int next(int cur)
  { return (cur + 1) % elementData_.length;
  }

  public long getTotalTakeMillis()
  { return totalTakeTime_;
  }
	  
  /**
   * Removes the head and nulls its slot; returns null when empty.
   */
  private Object extract()
  { Object x = null;
    synchronized(indexMutex_)
    { if (length_ != 0)
      { x = elementData_[first_];
        elementData_[first_] = null;  // for GC
        first_ = next(first_);
        --length_;
      }
    }
    return x;
  }
  
  public Object take() throws InterruptedException
  { if (Thread.interrupted()) 
      throw new InterruptedException();
      
    boolean took = false;
    long baseTime = System.currentTimeMillis();
    synchronized(indexMutex_)
    { try
      { waitingForTake_ = true;
        for(;;)
        { Object x = extract();
          if (x != null)
          { waitingForTake_ = false;
            took = true;
            return x;
          }
          else 
            indexMutex_.wait();
        }
      }
      catch (InterruptedException ex)
      { waitingForTake_ = false;
        indexMutex_.notify();
        throw ex;
      }
      finally 
      { if (collectStatistics_ && took)
        { long curTime = System.currentTimeMillis();
          totalTakeTime_ += (curTime-baseTime-timerOverhead_);
          // The pre-increment counts this take before dividing, so the divisor is never zero.
          averageTakeTime_ = totalTakeTime_ / ++takeCount_;
        }
      }
    }
  }
  
  public Object take(long msecs) throws InterruptedException
  { if (Thread.interrupted()) 
      throw new InterruptedException();
      
    Object x;   
    boolean took = false;
    long baseTime = System.currentTimeMillis();
    synchronized(indexMutex_)
    { try
      { if ((x = extract()) != null)
        { took = true;
          return x;
        }
        try
        { long waitTime = msecs;
          long start = (msecs <= 0)? 0 : System.currentTimeMillis();
          waitingForTake_ = true;
          for(;;)
          { x = extract();
            if (x != null || waitTime <= 0)
              break;
            else
            { indexMutex_.wait(waitTime);
              waitTime = msecs - (System.currentTimeMillis() - start);
            }
          }
          waitingForTake_ = false;
          // A timed-out take returns null and is left out of the statistics.
          took = (x != null);
          return x;
        }
        catch (InterruptedException ex)
        { waitingForTake_ = false;
          indexMutex_.notify();
          throw ex;
        }
      }
      finally 
      { if (collectStatistics_ && took)
        { long curTime = System.currentTimeMillis();
          totalTakeTime_ += (curTime-baseTime-timerOverhead_);
          averageTakeTime_ = totalTakeTime_ / ++takeCount_;
        }
      }
    }
  }

}
