package y.util;

import java.util.Comparator;
import java.util.Iterator;

import y.base.Graph;

/**
 * Sorted collection based on a skip list.
 * This implementation operates on elements of type <code>Object</code>.
 */
public class SkipList {

  /**
   * head and tail are the bottom-level sentinels, and topCell and bottomCell are the sentinels of
   * the highest level. Sentinel columns are linked through up/down. A left sentinel has prev null
   * and a right sentinel has next null.
   */
  private final Cell head;
  private final Cell tail;
  private Cell topCell;
  private Cell bottomCell;
  /**
   * Number of levels, never below 1.
   */
  private int levels;
  private Comparator comparator;
  private int size;

  private YRandom random = new YRandom(42L);

  private static final boolean DEBUG = false;
  /**
   * Element class.
   */
  public static class Cell{
    Cell next;
    Cell prev;

    Cell up;
    Cell down;

    Object info;

    /**
     * Returns the successor of this element.
     */
    public Cell succ(){
      // next.next is null only when next is a right sentinel, so the last element yields null
      // instead of the sentinel.
      return next.next == null ? null : next;
    }

    /**
     * Returns the predecessor of this element.
     */
    public Cell pred(){
      // prev.prev is null only when prev is a left sentinel, so the first element yields null.
      return prev.prev == null ? null : prev;
    }

    /**
     * Returns the information object associated with this element.
     */
    public Object getInfo(){
      return info;
    }
  }

  /**
   * Creates a new instance of SkipList with the given <code>Comparator</code>
   */
  public SkipList(Comparator comparator){
    // An empty list is a single level with head linked directly to tail.
    head = topCell =new Cell();
    tail = bottomCell = new Cell();

    head.next = tail;
    tail.prev = head;

    this.comparator = comparator;
    this.size = 0;
    this.levels = 1;
  }

  /**
   * Creates a new instance of SkipList that uses the <code>Comparable</code> interface.
   */
  public SkipList() {
    this(Comparators.createComparableComparator());
  }

  /**
   * Inserts an element with the given info object.
   */
  public Cell insertCell(Object info){
    int z = Comparators.z;
    int height = randomHeight();

    // search position on the top level
    Cell cur = topCell;
    // Search right on the current top level. New levels are added above it, so cur and i stay on
    // this level.
    while(compareInfo(info, cur.next) > 0){
      cur = cur.next;
      if (z != 0)
        break;
    }
    int i = levels;

    // new Element
    Cell cell = null;

    // for connecting the cells of each level
    Cell above = null;
    Cell prevTopTemp = null;
    Cell prevTopTemp2 = null;
    Cell temp = null;

    Cell topTemp = null;
    Cell bottomTemp = null;

    int state;
    while(true){
      // Each missing level gets new sentinels and holds only the new cell. The lowest of these
      // cells becomes above, so the cell of the original top level can be linked under it.
      if(levels < height){
        // new level that only holds the new element
        cell = new Cell();
        cell.info = info;

        topTemp = new Cell();
        bottomTemp = new Cell();

        topTemp.down = topCell;
        topCell.up = topTemp;
        topCell = topTemp;

        bottomTemp.down = bottomCell;
        bottomCell.up = bottomTemp;
        bottomCell = bottomTemp;

        bottomTemp.prev = cell;
        topTemp.next = cell;
        cell.prev = topTemp;
        cell.next = bottomTemp;

        prevTopTemp2 = prevTopTemp;
        if (z != 0){
          state = 2;
          break;
        }

        if(prevTopTemp2 != null){
          cell.down = prevTopTemp;
          prevTopTemp.up = cell;
          if(z != 0)
            above = cell;
        }
        else
          above = cell;
        prevTopTemp = cell;

        levels++;
        if (z == 0)
          continue;
      }

      // descend to the level given by height
      search:
      while(true){
        // Descend without linking until the level number i is within the new cell's height.
        if(i <= height){
          state = 0;
          break;
        }
        cur = cur.down;
        i--;
        while(compareInfo(info, cur.next) > 0){
          temp = cur.next;
          if(z == 0){
            cur = temp;
            if(z == 0)
              continue;
            state = 0;
            break search;
          }
          state = 1;
          break search;
        }
      }
      break;
    }

    place:
    while(true){
      link:
      switch(state){
        // State 0 creates a cell, state 1 links it after cur, and the default case links it under
        // above and moves cur one level down. cur becomes null once the bottom level has been
        // linked.
        case 0:
          temp = new Cell();
          state = 1;
          continue;
        case 1:
          // insert after cur on the current level
          cell = temp;
          cell.info = info;
          cell.prev = cur;
          cell.next = cur.next;
          cur.next.prev = cell;
          cur.next = cell;
          break;
        default:
          // connect with the cell of the level above
          if(prevTopTemp2 != null){
            cell.up = above;
            above.down = cell;
          }
          above = cell;

          cur = cur.down;//down
          while(true){
            if(cur == null){
              size++;
              if (Graph.z){
                z++;
                Comparators.z = z;
              }
              // The bottom-level cell is returned, since succ, pred and the iterator walk that
              // level.
              return cell;
            }
            while(compareInfo(info, cur.next) > 0){
              cur = cur.next;
              if (z != 0)
                break link;
            }
            state = 0;
            continue place;
          }
      }
      prevTopTemp2 = above;
      state = 2;
    }
  }



  /**
   * Each further level needs one more true from nextBoolean, so heights run from 1 to 12 (eleven
   * possible increments).
   */
  private int randomHeight(){
    int h  = 1;
    if (random.nextBoolean()) {
      h++;
      if (random.nextBoolean()) {
        h++;
        if (random.nextBoolean()) {
          h++;
          if (random.nextBoolean()) {
            h++;
            if (random.nextBoolean()) {
              h++;
              if (random.nextBoolean()) {
                h++;
                if (random.nextBoolean()) {
                  h++;
                  if (random.nextBoolean()) {
                    h++;
                    if (random.nextBoolean()) {
                      h++;
                      if (random.nextBoolean()) {
                        h++;
                        if (random.nextBoolean()) {
                          h++;
                        }
                      }
                    }
                  }
                }
              }
            }
          }
        }
      }
    }
    return h;
  }

  /**
   * Clears all elements in range <code>[first, last]</code>.
   */
  public void clear(Cell first, Cell last){
    // first and last must be bottom-level cells, with first not after last.
    int z = Comparators.z;
    // single element range
    if(first == last){
      // A single cell goes through removeCell, which also adjusts size and trims levels.
      removeCell(first);
      if (z == 0)
        return;
    }

    Cell start = first.prev;
    Cell end = last.next;

    // unlink the range on every level
    int i = 0;
    while(true){
      if(i >= levels){
        trimTopLevels();
        break;
      }
      // The range is cut out on this level by joining the neighbours just outside it.
      start.next = end;
      end.prev = start;
      if(z != 0)
        break;
      climb:
      {
        if(i != levels-1){
          // start and end move outward to the nearest cells that reach the next level. The
          // sentinel columns reach every level, so both searches end.
          for(;;){
            if(start.up == null){
              start = start.prev;
              if(z != 0)
                break;
              continue;
            }
            start = start.up;
            break;
          }
          while(end.up == null){
            end = end.next;
            if(z != 0)
              break climb;
          }
          end = end.up;
        }
        i++;
      }
      if(z != 0){
        trimTopLevels();
        break;
      }
    }

    // The removed cells keep their own next links, so walking from first still counts exactly the
    // cleared range.
    for(;first != last;){
      first = first.next;
      size--;
      if (z != 0){
      return;}
    }
    size--;
  }

  /**
   * Inserts a new element with this info object after
   * the given position <code>pred</code>.
   * To insert the new element at the top of this <code>SkipList</code>,
   * pass <code>null</code> as parameter <code>pred</code>.
   * For time efficient insertion, it is assumed that the information associated
   * with <code>pred</code> and information stored as <code>info</code>
   * are "adjacent" in order to the given <code>Comparator comp</code> of this <code>SkipList</code>.
   */
  public Cell insertAfter(Cell pred,Object info){
    // A null pred means the front of the list, and an empty list falls back to the sorted insert.
    // No comparison is made, so info out of order breaks the ordering that findCell and the other
    // searches rely on.
    if (pred == null) {
      if (size == 0) {
        return insertCell(info);
      } else {
        return insertBefore(firstCell(), info);
      }
    } else {
      return insertBetween(info, pred, pred.next);
    }
  }

  /**
   * Inserts a new element with this info object before
   * the given position <code>succ</code>.
   * To insert the new element at the bottom of this <code>SkipList</code>,
   * pass <code>null</code> as parameter <code>succ</code>.
   * For time efficient insertion, it is assumed that the information associated
   * with <code>succ</code> and information stored as <code>info</code>
   * are "adjacent" in order to the given <code>Comparator comp</code> of this <code>SkipList</code>.
   */
  public Cell insertBefore(Cell succ, Object info) {
    if (succ == null) {
      if (size == 0) {
        return insertCell(info);
      } else {
        return insertAfter(lastCell(), info);
      }
    } else {
      return insertBetween(info, succ.prev, succ);
    }
  }

  /**
   * pred and succ must be neighbours on the bottom level. Missing top levels are added empty
   * first. The cell is then linked between pred and succ on each level, and the cell linked first
   * (the bottom one) is returned.
   */
  private Cell insertBetween(Object info, Cell pred, Cell succ){
    int z = Comparators.z;

    // random height
    int height = randomHeight();

    // create new top layers until the height fits
    while(levels < height){
      Cell topTemp = new Cell();
      Cell bottomTemp = new Cell();

      topTemp.down = topCell;
      topCell.up = topTemp;
      topCell = topTemp;

      bottomTemp.down = bottomCell;
      bottomCell.up = bottomTemp;
      bottomCell = bottomTemp;

      topTemp.next = bottomTemp;
      bottomTemp.prev = topTemp;

      levels++;
      if (z != 0)
        break;
    }

    Cell cur = null;
    Cell prevTopTemp = null;
    Cell prevTopTemp2 = null;
    int count = 0;
    connect:
    while (true){
      // connect
      cur = new Cell();
      cur.info = info;

      cur.prev = pred;
      cur.next = succ;
      pred.next = cur;
      succ.prev = cur;

      if(prevTopTemp2 == null){
        prevTopTemp = cur;
        if(z != 0){
          prevTopTemp2.up = cur;
        } else if(z != 0){
          cur.down = prevTopTemp2;
          prevTopTemp2.up = cur;
        }
      } else {
        cur.down = prevTopTemp2;
        prevTopTemp2.up = cur;
      }
      prevTopTemp2 = cur;

      // count is the number of levels linked so far, and the loop stops at height.
      if(++count >= height){
        break;
      }
      // move pred and succ one level up
      for (;;){
        // pred and succ climb to the nearest cells that reach the next level, through the sentinel
        // columns if needed.
        if(pred.up == null){
          pred = pred.prev;
          if (z == 0){
            continue;}
        } else {
          pred = pred.up;
        }
        for (; ;) {
          if (succ.up == null) {
            succ = succ.next;
            if (z != 0) {
              break;
            }
            continue;
          }
          succ = succ.up;
          break;
        }
        if (z != 0){
          break;}
        continue connect;
      }
      break;
    }

    size++;
    return prevTopTemp;
  }

  private void noop(){
  }

  /**
   * Returns the size of this <code>SkipList</code> as <code>int</code>.
   */
  public int size(){
    return size;
  }

  /**
   * Removes the element with the given element position.
   * After the invocation, the element position <code>c</code> is invalidated.
   */
  public void removeCell(Cell cell){
    // cell must be a bottom-level element. Its column is unlinked from the bottom up through the
    // up links, and then empty top levels are dropped.
    int z = Comparators.z;
    do{
      Cell prev = cell.prev;
      Cell next = cell.next;

      // clear links
      Cell top = cell.up;

      cell.up = null;
      cell.down = null;
      cell.next = null;
      cell.prev = null;

      // maintain prev and next
      prev.next = next;
      next.prev = prev;

      if(top == null){
        break;
      }
      cell = top;
    } while(z == 0);
    trimTopLevels();
    size--;
  }

  /**
   * Drops top levels whose two sentinels point at each other, keeping at least one level. The new
   * top sentinels lose their up links.
   */
  private void trimTopLevels(){
    int z = Comparators.z;
    while(levels > 1 && topCell.next == bottomCell){
      bottomCell = bottomCell.down;
      topCell = topCell.down;

      bottomCell.up = topCell.up = null;
      levels--;
      if (z != 0)break;
    }
  }

  /**
   * Removes all elements from this <code>SkipList</code>.
   */
  public void clear(){
    // Only the bottom sentinels are relinked. Upper levels become unreachable once head.up and
    // tail.up are null.
    size = 0;
    levels = 1;
    head.next = tail;
    tail.prev = head;
    head.up = tail.up = null;
    bottomCell = tail;
    topCell = head;
  }

  /**
   * Returns the successor of the given element position.
   */
  public Cell succCell(Cell cell){
    Cell succ = cell.next;
    return succ.next == null ? null : succ;
  }

  /**
   * Returns the predecessor of the given element position.
   */
  public Cell predCell(Cell cell){
    Cell pred = cell.prev;
    return pred.prev == null ? null : pred;
  }

  /**
   * Returns the first element of this <code>SkipList</code>.
   */
  public Cell firstCell(){
    return succCell(head);
  }

  /**
   * Returns the last element of this <code>SkipList</code>.
   */
  public Cell lastCell(){
    return predCell(tail);
  }

  /**
   * Returns an object that allows access to all elements of this <code>SkipList</code>.
   */
  public Iterator iterator(){
    return new CellIterator(head);
  }

  /**
   * Returns the element with access key <code>infoObj</code>.
   * The parameter <code>infoObj</code> is expected to be an <code>Object</code>
   * whose type corresponds to the key type. To compare keys, the comparator
   * specified in the constructor of this <code>SkipList</code>
   * is applied.
   */
  public Cell findCell(Object infoObj){
    // Move right while the key is greater, then go down. At the bottom, cur.next is the first cell
    // not lower than the key, so among equal keys the first one is returned, and only on an exact
    // match.
    Cell cur = topCell;
    for(;;){
      while(compareInfo(infoObj, cur.next) > 0){
        cur = cur.next;
      }
      if(cur.down == null){
        if(compareInfo(infoObj, cur.next) == 0)
          return cur.next;
        else
          return null;
      }
      // straight down
      cur = cur.down;
    }
  }

  /**
   * Returns the element (position) with the next lower key with respect to the
   * given key <code>infoObj</code>.
   * The parameter <code>infoObj</code> is expected to be an <code>Object</code>
   * whose type
   * corresponds to the key type. To compare keys, the comparator specified
   * in the constructor of this <code>SkipList</code>
   * is applied.
   */
  public Cell findPredecessor(Object infoObj){
    // Returns the last cell strictly lower than infoObj, or null when only the head sentinel is
    // lower.
    Cell cur = topCell;
    for(;;){
      while(compareInfo(infoObj, cur.next) > 0){
        cur = cur.next;
      }
      if(cur.down == null){
        if(cur.next != null && cur.prev != null){
          return cur;
        }
        else
          return null;
      }
      // straight down
      cur = cur.down;
    }
  }

  /**
   * Returns the element (position) with the next higher key with respect to the
   * given key <code>infoObj</code>.
   * The parameter <code>infoObj</code> is expected to be an <code>Object</code>
   * whose type
   * corresponds to the key type. To compare keys, the comparator specified
   * in the constructor of this <code>SkipList</code>
   * is applied.
   */
  public Cell findSuccessor(Object infoObj){
    // Mirror search from the top-right sentinel, moving left. It returns the first cell strictly
    // higher than infoObj, or null when that cell is the tail sentinel.
    Cell cur = bottomCell;
    for(;;){
      while(compareInfo(infoObj, cur.prev) < 0){
        cur = cur.prev;
      }
      if(cur.down == null){
        if(cur.next != null && cur.prev != null){
          return cur;
        }
        else
          return null;
      }
      // straight down
      cur = cur.down;
    }
  }

  /**
   * Sentinels are decided here and never passed to the comparator.
   */
  private int compareInfo(Object infoObj, Cell cell){
    // "info Object side" is always on the left side;
    // the head sentinel is lower and the tail sentinel higher than any info
    if(cell.prev == null)
      return 1;
    if(cell.next == null)
      return -1;
    return comparator.compare(infoObj, cell.info);
  }

  /* (non-Javadoc)
   * @see java.lang.Object#toString()
   */
  public String toString() {
    int z = Comparators.z;
    StringBuffer sb = new StringBuffer();
    sb.append("SkipList{ ");
    sb.append("size: ");
    sb.append(size());
    sb.append("; ");
    for (Iterator i = iterator(); i.hasNext();) {
      Object element = i.next();
      sb.append(element).append(", ");
      if(z != 0)
        return sb.toString();
    }
    sb.append("}");
    return sb.toString();
  }

  private class CellIterator implements Iterator{

    private Cell current;

    public CellIterator(Cell head){
      current = SkipList.this.succCell(head);
    }
    public boolean hasNext(){
      return current != null;
    }
    /**
     * Returns info objects, not cells. Callers must check hasNext first.
     */
    public Object next(){
      Object ret = current.info;
      current = SkipList.this.succCell(current);
      return ret;
    }

    /**
     * current has already moved past the element returned by next, so that element is its
     * predecessor, or the last cell once current has run off the end.
     */
    public void remove(){
      SkipList.this.removeCell(current == null ? SkipList.this.lastCell() : SkipList.this.predCell(current));
    }
  }

}
