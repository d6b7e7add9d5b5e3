/*
 * Sorts the first size elements of an array in place into ascending lessThan order by Shell sort,
 * halving the gap from size / 2 down to 1; sort delegates to shellSort.
 */
package unnamed;

public class Sorter {
    public static void sort(SortableItem[] array, int size) {
        shellSort(array, size);
    }

    public static void shellSort(SortableItem[] array, int size) {
        for (int increment = size >> 1; increment >= 1; increment = increment >> 1) {
            for (int i = increment; i < size; i++) {
                SortableItem v = array[i];
                int j = i;

                while (j >= increment && v.lessThan(array[j - increment])) {
                    array[j] = array[j - increment];
                    j -= increment;
                }

                array[j] = v;
            }
        }
    }
}
