/*
 * Shows a help screen with four buttons, each opening a themed AlertDialog whose title and message
 * come from a pair of string resources and whose single confirm button just closes it. onCreate
 * sets up the toolbar with an Up button, then finds each button and attaches its listener.
 * onSupportNavigateUp routes that Up button to the back action.
 */
package belsarex.campusappos;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

public class HelpMain extends AppCompatActivity {

    private Button helpbut1;
    private Button helpbut2;
    private Button helpbut3;
    private Button helpbut4;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.help_layout_main);

        // Reuses the toolbar_search id, so help_layout_main has to contain a toolbar with that id.
        Toolbar toolbar = findViewById(R.id.toolbar_search);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

        // Show the Up button in the action bar.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        helpbut1 = findViewById(R.id.but1_help);
        helpbut1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // HelpMain.this is needed because inside the anonymous listener a plain this would
                // be the listener, not a Context.
                AlertDialog.Builder builder = new AlertDialog.Builder(HelpMain.this, R.style.DialogeTheme);
                builder.setTitle(R.string.help1);
                builder.setMessage(R.string.message_nav);
                // The listener is empty because an AlertDialog button dismisses the dialog on its
                // own; the button only needs its label.
                builder.setPositiveButton(R.string.conf, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                });
                // create() builds a new dialog on every click, so repeated taps each show a fresh
                // one.
                builder.create().show();
            }
        });

        helpbut2 = findViewById(R.id.but2_help);

        helpbut2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AlertDialog.Builder builder = new AlertDialog.Builder(HelpMain.this, R.style.DialogeTheme);
                builder.setTitle(R.string.help2);
                builder.setMessage(R.string.message_route);
                builder.setPositiveButton(R.string.conf, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                });
                builder.create().show();
            }
        });

        helpbut3 = findViewById(R.id.but3_help);

        helpbut3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AlertDialog.Builder builder = new AlertDialog.Builder(HelpMain.this, R.style.DialogeTheme);
                builder.setTitle(R.string.help3);
                builder.setMessage(R.string.message_build);
                builder.setPositiveButton(R.string.conf, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                });
                builder.create().show();
            }
        });

        helpbut4 = findViewById(R.id.but4_help);

        helpbut4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AlertDialog.Builder builder = new AlertDialog.Builder(HelpMain.this, R.style.DialogeTheme);
                // The fourth dialog pairs help4 with the institution message, just as the other
                // buttons pair their title and message by number.
                builder.setTitle(R.string.help4);
                builder.setMessage(R.string.message_institution);
                builder.setPositiveButton(R.string.conf, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                });
                builder.create().show();
            }
        });
    }

    /**
     * Treats the toolbar Up arrow like the back key, so leaving the help screen works the same
     * either way; returning true marks the event as handled.
     */
    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }
}
