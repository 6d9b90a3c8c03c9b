/*
 * Tests SkipList, which keeps cells in key order. It covers ordered inserts with duplicates, exact
 * lookup, strict predecessor and successor search, inserts at a given cell or at either end, range
 * and full clearing, and removal through the iterator. The helpers read the contents in iteration
 * order and build a list by sorted inserts.
 */
package y.util;

import static org.junit.Assert.*;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.junit.Test;

public class SkipListTest {

    private static List<Object> contents(SkipList list) {
        List<Object> out = new ArrayList<>();
        for (Iterator it = list.iterator(); it.hasNext();) {
            out.add(it.next());
        }
        return out;
    }

    private static SkipList listOf(int... values) {
        SkipList list = new SkipList();
        for (int v : values) {
            list.insertCell(v);
        }
        return list;
    }

    @Test
    public void randomHeightInsertsKeepTheOrder() {
        SkipList list = new SkipList();
        List<Object> expected = new ArrayList<>();
        for (int i = 0; i < 200; i++) {
            // 37 and 101 share no factor, so i from 0 to 100 gives each value 0 to 100 once. i
            // from 101 to 199 repeats the values of i from 0 to 98, giving 200 cells with
            // duplicates, from 0 to 100.
            int v = (i * 37) % 101;
            list.insertCell(v);
            expected.add(v);
        }
        expected.sort(null);
        assertEquals(expected, contents(list));
        assertEquals(200, list.size());
        assertEquals(0, list.firstCell().getInfo());
        assertEquals(100, list.lastCell().getInfo());
    }

    @Test
    public void findsExactKeysOnly() {
        SkipList list = listOf(10, 20, 30);
        assertEquals(20, list.findCell(20).getInfo());
        assertNull(list.findCell(25));
        assertNull(new SkipList().findCell(1));
    }

    @Test
    public void predecessorAndSuccessorAtBothEnds() {
        SkipList list = listOf(10, 20, 30);
        // Predecessor and successor are strictly smaller and strictly larger keys, so 10 has no
        // predecessor and 30 has no successor. Keys outside the list reach the nearest end.
        assertNull(list.findPredecessor(10));
        assertEquals(10, list.findPredecessor(11).getInfo());
        assertEquals(30, list.findPredecessor(99).getInfo());
        assertNull(list.findSuccessor(30));
        assertEquals(30, list.findSuccessor(29).getInfo());
        assertEquals(10, list.findSuccessor(-5).getInfo());
        SkipList.Cell first = list.firstCell();
        assertNull(first.pred());
        assertNull(list.lastCell().succ());
        assertEquals(20, first.succ().getInfo());
        assertEquals(first, list.predCell(first.succ()));
    }

    @Test
    public void insertBeforeAndAfterWithNullEnds() {
        SkipList list = new SkipList();
        // A null cell means the front for insertAfter and the end for insertBefore. 5 gives [5],
        // then 1 gives [1, 5] and 9 gives [1, 5, 9], before the inner inserts.
        list.insertAfter(null, 5);
        list.insertAfter(null, 1);
        list.insertBefore(null, 9);
        list.insertAfter(list.findCell(1), 3);
        list.insertBefore(list.findCell(9), 7);
        assertEquals(List.of(1, 3, 5, 7, 9), contents(list));
        assertEquals(5, list.size());
        assertEquals(7, list.findCell(7).getInfo());
    }

    @Test
    public void rangeClearRemovesTheRangeOnly() {
        SkipList list = listOf(1, 2, 3, 4, 5, 6, 7, 8);
        // The range includes both given cells, so clearing 3 to 6 removes four cells, and a range
        // of one cell removes just that cell.
        list.clear(list.findCell(3), list.findCell(6));
        assertEquals(List.of(1, 2, 7, 8), contents(list));
        assertEquals(4, list.size());
        assertNull(list.findCell(4));
        list.clear(list.findCell(7), list.findCell(7));
        assertEquals(List.of(1, 2, 8), contents(list));
        list.clear();
        assertEquals(0, list.size());
        assertNull(list.firstCell());
    }

    @Test
    public void iteratorRemoveAndToString() {
        SkipList list = listOf(3, 1, 2);
        Iterator it = list.iterator();
        it.next();
        it.next();
        // remove drops the cell last returned: of 1, 2, 3 it drops 2, and the next call still
        // returns 3.
        it.remove();
        assertEquals(List.of(1, 3), contents(list));
        assertEquals(2, list.size());
        assertEquals(3, it.next());
        it.remove();
        assertEquals(List.of(1), contents(list));
        list.insertCell(3);
        list.removeCell(list.findCell(1));
        // toString gives the size and then each key followed by ", ".
        assertEquals("SkipList{ size: 1; 3, }", list.toString());
    }
}
