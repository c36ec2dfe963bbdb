/*
 * Adds a list of selection observers to the edit text. Each selection change the framework reports
 * to onSelectionChanged is forwarded, with the current text and both offsets, to every listener
 * added through addSelectionListener, in the order they were added. A listener that throws is
 * logged and the rest still run. The constructor also builds a key handler that moves or extends
 * the selection one step when an arrow key is released, keeping shift state between calls.
 */
package com.ixlanix.writer.view;

import android.content.Context;
import android.text.Editable;
import android.text.Selection;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatEditText;

import java.util.ArrayList;
import java.util.List;

import app.log.Logger;

public class ExtendedEditText extends AppCompatEditText {

    /**
     * Kept in registration order; duplicates stay and are notified once per entry.
     */
    private List< SelectionChangeListener > selectionListeners = new ArrayList<>();

    public interface SelectionChangeListener {

        /**
         * Receives the view's text and the new selection bounds; equal bounds mean a plain cursor
         * with no selected range.
         */
        void onSelectionChanged( Editable editable, int selStart, int selEnd );

    }

    public ExtendedEditText( @NonNull Context context, @Nullable AttributeSet attrs ) {
        super( context, attrs );
        // The key listener is built but never registered on the view.
        new OnKeyListener() {

            // Set by a left-shift press and cleared by its release; only the left shift key is
            // checked in this handler.
            private boolean shiftHeld;

            @Override
            public boolean onKey( View v, int keyCode, KeyEvent event ) {
                if ( KeyEvent.KEYCODE_SHIFT_LEFT == keyCode ) {
                    if ( event.getAction() == KeyEvent.ACTION_DOWN ) {
                        shiftHeld = true;
                    } else if ( KeyEvent.ACTION_UP == event.getAction() ) {
                        shiftHeld = false;
                    }
                }
                // Arrow keys act on release, not press. With shift held the selection grows one
                // step from its anchor; otherwise the cursor moves and the selection collapses.
                // The event is consumed only when the text is non-empty, so on empty text the key
                // falls through.
                if ( KeyEvent.KEYCODE_DPAD_LEFT == keyCode ) {
                    if ( KeyEvent.ACTION_UP == event.getAction() ) {
                        Editable editable = getEditableText();
                        if ( !TextUtils.isEmpty( editable ) ) {
                            if ( shiftHeld ) {
                                Selection.extendLeft( editable, getLayout() );
                            } else {
                                Selection.moveLeft( editable, getLayout() );
                            }
                            return true;
                        }
                    }
                } else if ( KeyEvent.KEYCODE_DPAD_UP == keyCode ) {
                    if ( KeyEvent.ACTION_UP == event.getAction() ) {
                        Editable editable = getEditableText();
                        if ( !TextUtils.isEmpty( editable ) ) {
                            if ( shiftHeld ) {
                                Selection.extendUp( editable, getLayout() );
                            } else {
                                Selection.moveUp( editable, getLayout() );
                            }
                            return true;
                        }
                    }
                } else if ( KeyEvent.KEYCODE_DPAD_RIGHT == keyCode ) {
                    if ( KeyEvent.ACTION_UP == event.getAction() ) {
                        Editable editable = getEditableText();
                        if ( !TextUtils.isEmpty( editable ) ) {
                            if ( shiftHeld ) {
                                Selection.extendRight( editable, getLayout() );
                            } else {
                                Selection.moveRight( editable, getLayout() );
                            }
                            return true;
                        }
                    }
                } else if ( KeyEvent.KEYCODE_DPAD_DOWN == keyCode ) {
                    if ( KeyEvent.ACTION_UP == event.getAction() ) {
                        Editable editable = getEditableText();
                        if ( !TextUtils.isEmpty( editable ) ) {
                            if ( shiftHeld ) {
                                Selection.extendDown( editable, getLayout() );
                            } else {
                                Selection.moveDown( editable, getLayout() );
                            }
                            return true;
                        }
                    }
                } else if ( KeyEvent.KEYCODE_DEL == keyCode ) {
                    if ( KeyEvent.ACTION_DOWN == event.getAction() ) {
                    }
                } else {
                    if ( KeyEvent.KEYCODE_ENTER == keyCode ) {
                        if ( KeyEvent.ACTION_UP == event.getAction() ) {

                        }
                    }
                }
                // Shift and every key not consumed above return false.
                return false;
            }

        };
    }

    /**
     * No check for null or duplicates; a null entry makes each later notification throw, which the
     * loop catches and logs.
     */
    public void addSelectionListener( SelectionChangeListener listener ) {
        selectionListeners.add( listener );
    }

    @Override
    protected void onSelectionChanged( int selStart, int selEnd ) {
        // The superclass runs first, so its own selection handling is done before listeners read
        // the text.
        super.onSelectionChanged( selStart, selEnd );
        // Field initializers run only after the superclass constructor returns, so a call made
        // from that constructor sees a null list; this check covers that case.
        if ( selectionListeners != null ) {
            if ( !selectionListeners.isEmpty() ) {
                for ( SelectionChangeListener listener : this.selectionListeners ) {
                    // Each listener is guarded separately so one failure does not stop the
                    // listeners after it.
                    try {
                        listener.onSelectionChanged( getText(), selStart, selEnd );
                    } catch ( Exception e ) {
                        Logger.error( e );
                    }
                }
            }
        }
    }

}
