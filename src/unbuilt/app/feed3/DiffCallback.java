/*
 * Kinds 3 and default of DiffCallback, for list types that no adapter of the program uses
 * (ListEntry with a value field, KeyedEntry), and their imports.
 */
import items.KeyedEntry;
import items.ListEntry;

            /**
             * Contents match only when both id and value are equal; on any difference the method
             * returns result as it stood before the switch.
             */
            case 3:
                ListEntry oldEntry = (ListEntry) obj;
                ListEntry newEntry = (ListEntry) obj2;
                if (oldEntry.id == newEntry.id && oldEntry.value == newEntry.value) {
                    result = true;
                }
                return result;

                /**
                 * Keyed entries compare contents by key alone, the same test as the item check
                 * below, so a change in any other field is not seen as a content change.
                 */
                KeyedEntry oldKeyed = (KeyedEntry) obj;
                KeyedEntry newKeyed = (KeyedEntry) obj2;
                if (oldKeyed.key.equals(newKeyed.key)) {
                    result = true;
                }
                return result;

            /**
             * The item check uses only id, so entries with the same id but different values count
             * as one item whose contents changed.
             */
            case 3:
                ListEntry oldEntry = (ListEntry) obj;
                ListEntry newEntry = (ListEntry) obj2;
                if (oldEntry.id == newEntry.id) {
                    result = 1;
                }
                return result != 0;

                KeyedEntry oldKeyed = (KeyedEntry) obj;
                KeyedEntry newKeyed = (KeyedEntry) obj2;
                // A null key on the first item throws NullPointerException, and unlike the
                // FeedItem kinds there is no fallback.
                if (oldKeyed.key.equals(newKeyed.key)) {
                    result = 1;
                }
                return result != 0;

