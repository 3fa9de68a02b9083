/*
 * Wraps a RichEditor under a toolbar inflated from a layout. The constructor finds each toolbar
 * button and wires its click to one RichEditor command: undo or redo, a style toggle, a heading
 * level, alignment, indentation, a list or an insertion. Each of the two color buttons keeps its
 * own flag, so repeated clicks alternate between two colors. The image button gets no listener
 * here; the host reaches it, and the editor itself, through the two getters.
 */
package com.base.component;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.miviren.app.R;

import jp.wasabeef.richeditor.RichEditor;

public class CustomRichEditor extends LinearLayout {

    /**
     * The editor view from the inflated layout; every toolbar action forwards to it, and
     * getRichEditor exposes it to callers.
     */
    private RichEditor richEditor;
    /**
     * Found but not wired in this class, so image insertion happens only if the host adds a click
     * listener through getInsertImageButton.
     */
    private ImageButton insertImageButton;


    public CustomRichEditor(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        // Inflating with this as root attaches the toolbar and editor as children, so the
        // findViewById calls below must come after it or they would find nothing.
        LayoutInflater.from(context).inflate(R.layout.component_richeditor, this);

        richEditor = (RichEditor) this.findViewById(R.id.contentEt);

        findViewById(R.id.action_undo).setOnClickListener(v -> undo(v));
        findViewById(R.id.action_redo).setOnClickListener(v -> redo(v));
        findViewById(R.id.action_bold).setOnClickListener(v -> toggleBold(v));
        findViewById(R.id.action_italic).setOnClickListener(v -> toggleItalic(v));
        findViewById(R.id.action_subscript).setOnClickListener(v -> toggleSubscript(v));
        findViewById(R.id.action_superscript).setOnClickListener(v -> toggleSuperscript(v));
        findViewById(R.id.action_strikethrough).setOnClickListener(v -> toggleStrikethrough(v));
        findViewById(R.id.action_underline).setOnClickListener(v -> toggleUnderline(v));
        findViewById(R.id.action_heading1).setOnClickListener(v -> setHeading1(v));
        findViewById(R.id.action_heading2).setOnClickListener(v -> setHeading2(v));
        findViewById(R.id.action_heading3).setOnClickListener(v -> setHeading3(v));
        findViewById(R.id.action_heading4).setOnClickListener(v -> setHeading4(v));
        findViewById(R.id.action_heading5).setOnClickListener(v -> setHeading5(v));
        findViewById(R.id.action_heading6).setOnClickListener(v -> setHeading6(v));
        // isChanged lives inside this anonymous listener, so the state belongs to this button
        // alone: the first click sets red, the second black, the third red again.
        findViewById(R.id.action_txt_color).setOnClickListener(new View.OnClickListener() {
            private boolean isChanged;

            @Override
            public void onClick(View v) {
                richEditor.setTextColor(isChanged ? Color.BLACK : Color.RED);
                isChanged = !isChanged;
            }
        });
        // Same toggle for the text background: the first click sets yellow, the next transparent,
        // and so on alternately.
        findViewById(R.id.action_bg_color).setOnClickListener(new View.OnClickListener() {
            private boolean isChanged;

            @Override
            public void onClick(View v) {
                richEditor.setTextBackgroundColor(isChanged ? Color.TRANSPARENT : Color.YELLOW);
                isChanged = !isChanged;
            }
        });
        findViewById(R.id.action_indent).setOnClickListener(v -> indent(v));
        findViewById(R.id.action_outdent).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                richEditor.setOutdent();
            }
        });
        findViewById(R.id.action_align_left).setOnClickListener(v -> alignLeft(v));
        findViewById(R.id.action_align_center).setOnClickListener(v -> alignCenter(v) );
        findViewById(R.id.action_align_right).setOnClickListener(v -> alignRight(v));
        findViewById(R.id.action_blockquote).setOnClickListener(v -> blockquote(v));
        findViewById(R.id.action_insert_bullets).setOnClickListener(v -> insertBullets(v));
        findViewById(R.id.action_insert_numbers).setOnClickListener(v -> insertNumbers(v));
        insertImageButton = (ImageButton) this.findViewById(R.id.action_insert_image);
        findViewById(R.id.action_insert_video).setOnClickListener(v -> insertVideo(v));
        findViewById(R.id.action_insert_link).setOnClickListener(v -> insertLink(v));
        findViewById(R.id.action_insert_checkbox).setOnClickListener(v -> insertCheckbox(v));
    }

    private void insertNumbers(View view) {
        richEditor.setNumbers();
    }

    private void insertVideo(View view) {
        // Every click inserts the same fixed video URL with the same fixed size argument; nothing
        // here asks the user for a source.
        richEditor.insertVideo("https://test-videos.co.uk/vids/bigbuckbunny/mp4/h264/1080/Big_Buck_Bunny_1080_10s_10MB.mp4", 360);
    }

    private void insertLink(View view) {
        // Likewise inserts a fixed link and label on every click.
        richEditor.insertLink("https://profile.example/sample-user", "sample-user");
    }

    private void insertCheckbox(View view) {
        richEditor.insertTodo();
    }

    private void toggleItalic(View view) {
        // As in all the toggle methods, the clicked view argument is unused; only the editor's own
        // state decides the effect.
        richEditor.setItalic();
    }

    private void toggleSubscript(View view) {
        richEditor.setSubscript();
    }

    private void toggleSuperscript(View view) {
        richEditor.setSuperscript();
    }

    private void toggleStrikethrough(View view) {
        richEditor.setStrikeThrough();
    }

    private void toggleUnderline(View view) {
        richEditor.setUnderline();
    }

    private void setHeading1(View view) {
        // setHeading takes the level directly; the six heading buttons map to levels 1 through 6.
        richEditor.setHeading(1);
    }

    private void setHeading2(View view) {
        richEditor.setHeading(2);
    }

    private void undo(View view) {
        // Undo and redo rely on RichEditor's own history; this class keeps none.
        richEditor.undo();
    }

    private void redo(View view) {
        richEditor.redo();
    }

    private void setHeading3(View view) {
        richEditor.setHeading(3);
    }

    private void setHeading4(View view) {
        richEditor.setHeading(4);
    }

    private void setHeading5(View view) {
        richEditor.setHeading(5);
    }

    private void setHeading6(View view) {
        richEditor.setHeading(6);
    }

    /**
     * Indent pairs with the outdent button, which is wired inline in the constructor rather than
     * through a method.
     */
    private void indent(View view) {
        richEditor.setIndent();
    }

    /**
     * The three alignment buttons keep no selected state here; each click just sends its command.
     */
    private void alignLeft(View view) {
        richEditor.setAlignLeft();
    }

    private void alignCenter(View view) {
        richEditor.setAlignCenter();
    }
    private void alignRight(View view) {
        richEditor.setAlignRight();
    }

    private void blockquote(View view) {
        richEditor.setBlockquote();
    }

    private void insertBullets(View view) {
        // insertNumbers above is the numbered counterpart of this bullet command.
        richEditor.setBullets();
    }

    private void toggleBold(View view) {
        richEditor.setBold();
    }

    /**
     * Exposed so the host can attach its own click handling for images.
     */
    public ImageButton getInsertImageButton() {
        return insertImageButton;
    }

    public RichEditor getRichEditor() {
        return richEditor;
    }
}
