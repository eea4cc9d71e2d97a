/*
 * Lines of BaseActivity.java that are library code: androidx ViewCompat's tag-map internals,
 * now the one call ViewCompat.setOnApplyWindowInsetsListener.
 */
import viewcompat.ViewTagStore;

				/**
				 * WeakHashMap holds its keys weakly, so a key can still be garbage collected.
				 */
				WeakHashMap views = ViewTagStore.views;

