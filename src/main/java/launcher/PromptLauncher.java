package launcher;

import android.content.Context;

import net.HttpFetcher;

import prompts.PromptState;

/** Sends a report to the game's server; once the server has it, the report is done (stage 0). */
public final class PromptLauncher {

    public static void launch(Context context, String url, PromptState state) {
        HttpFetcher.fetch(context, url, body -> {
            // A failed fetch (null) leaves stage unchanged, so the report stays pending.
            if (body != null) {
                state.stage = 0;
            }
        });
    }
}
