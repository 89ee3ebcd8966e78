/*
 * Generates the placeholder drawables and sounds under a resource root. main first sets the static
 * root `res` and creates its two output folders, then calls `circle`, `round` or `rect` once per
 * image and `tone` once per sound. The three shape helpers only choose a shape kind and hand
 * everything to `draw`. `draw` renders at SCALE pixels per dp into an ARGB image, optionally adds
 * a ring and a fitted word, and writes a PNG named after the resource. Both `draw` and `tone`
 * build their paths from `res`, so they need main to have set it first.
 */
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.File;
import javax.imageio.ImageIO;
import javax.sound.sampled.AudioFileFormat;
import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;

/**
 * Writes the placeholder art and sounds that the code refers to (no real art is drawn or fetched):
 * one solid shape per drawable (res/drawable-xxhdpi, 3 px a dp), with a word where it stands on a
 * button that has no text, and one short plain tone per raw sound (8 kHz 8-bit mono WAV).
 * Run from the project root: java tools/Placeholders.java src/main/res
 */
public class Placeholders {
    /**
     * Pixels per dp; 3 is the xxhdpi density, so a 24 dp icon becomes a 72 by 72 pixel image.
     */
    static final int SCALE = 3;
    /**
     * Output root, set once at the start of main; `draw` and `tone` resolve their target files
     * against it, so it is null until main runs.
     */
    static File res;

    public static void main(String[] args) throws Exception {
        // A relative path resolves against the working directory, which is why the default only
        // finds the resource folder when run from the project root.
        res = new File(args.length > 0 ? args[0] : "src/main/res");
        // mkdirs also creates missing parents and does nothing when the folder already exists, so
        // running the tool again needs no clean-up.
        new File(res, "drawable-xxhdpi").mkdirs();
        new File(res, "raw").mkdirs();

        // Route points: pick-up white, the other points yellow; loaders the same two colours.
        circle("ic_white_dot_12dp", 12, "#FFFFFF", "#616161", null, null);
        // The grey border becomes a 3 px ring, since `draw` uses a stroke of max(2, SCALE) pixels.
        circle("ic_white_dot_16dp", 16, "#FFFFFF", "#616161", null, null);
        circle("ic_yellow_dot_12dp", 12, "#FFC107", null, null, null);
        circle("ic_yellow_dot_16dp", 16, "#FFC107", null, null, null);
        circle("ic_otkuda_loader_16dp", 16, "#9E9E9E", null, null, null);
        circle("ic_kuda_loader_16dp", 16, "#FFA000", null, null, null);

        // Buttons with no text of their own carry a word.
        round("back_button", 24, 24, "#424242", null, "Back", "#FFFFFF");
        circle("icon_clear_black_24dp", 24, "#424242", null, "Close", "#FFFFFF");
        circle("ic_add_circle_outline_black_24dp", 24, "#424242", null, "+", "#FFFFFF");
        circle("ic_star_black_24dp", 24, "#FFC107", null, "Fav", "#000000");
        circle("ic_star_outline_black_24dp", 24, "#FFFFFF", "#616161", "Fav", "#000000");
        round("ic_faster_black_24dp", 24, 24, "#212121", null, "Fast", "#FFFFFF");
        round("ic_faster_blue_24dp", 24, 24, "#1E88E5", null, "Fast", "#FFFFFF");
        circle("ic_bluetooth_white_24dp", 24, "#FFFFFF", "#616161", "BT", "#000000");
        circle("ic_voip_speaker_24dp_white", 24, "#FFFFFF", "#616161", "Spkr", "#000000");
        circle("ic_phone_in_talk_white_24dp", 24, "#FFFFFF", "#616161", "Ear", "#000000");
        circle("ic_voip_mic_off_24dp", 24, "#FFFFFF", "#616161", "Mute", "#000000");
        circle("ic_voip_dialpad_24dp", 24, "#FFFFFF", "#616161", "Keys", "#000000");
        circle("ic_voip_call_end_24dp", 24, "#C62828", null, "End", "#FFFFFF");
        circle("ic_voip_answer_24dp", 24, "#2E7D32", null, "Answer", "#FFFFFF");
        circle("ic_voip_decline_24dp", 24, "#C62828", null, "Decline", "#FFFFFF");
        circle("ic_time_new", 24, "#1E88E5", null, "Now", "#FFFFFF");
        circle("ic_time_later_new", 24, "#FFA000", null, "Later", "#000000");
        round("ic_thumb_up_grey600_18dp", 18, 18, "#757575", null, "+1", "#FFFFFF");
        round("ic_thumb_down_grey600_18dp", 18, 18, "#757575", null, "-1", "#FFFFFF");
        round("ic_thumb_up_green_18dp", 18, 18, "#2E7D32", null, "+1", "#FFFFFF");
        round("ic_thumb_down_red_18dp", 18, 18, "#C62828", null, "-1", "#FFFFFF");

        // Icons beside a title.
        round("ic_chevron_right_white_24dp", 24, 24, "#FFFFFF", "#9E9E9E", null, null);
        circle("icon_white", 24, "#FFFFFF", null, null, null);
        circle("ic_my_location", 24, "#1E88E5", "#FFFFFF", null, null);
        circle("ic_znak_premia_24dp", 24, "#FFB300", null, null, null);
        round("ic_template", 24, 24, "#FFC107", null, null, null);
        round("ic_address", 24, 24, "#1E88E5", null, null, null);
        round("ic_message_24dp", 24, 24, "#1E88E5", null, null, null);
        round("ic_phone_ussd_24dp", 24, 24, "#5E35B1", null, null, null);
        round("ic_copy_24dp", 24, 24, "#607D8B", null, null, null);
        round("ic_card_paid_24dp", 24, 24, "#2E7D32", null, null, null);
        round("ic_feedback_closed", 24, 24, "#BDBDBD", null, null, null);
        round("ic_feedback_yellow_24dp", 24, 24, "#FFC107", null, null, null);
        round("ic_feedback_gray_24dp", 24, 24, "#757575", null, null, null);
        round("ic_cargo_24dp", 24, 24, "#795548", null, null, null);
        round("ic_shopping_24dp", 24, 24, "#8E24AA", null, null, null);
        round("ic_directions_car_grey600_24dp", 24, 24, "#757575", null, null, null);
        circle("ic_directions_person_grey600_24dp", 24, "#757575", null, null, null);

        // Call methods.
        round("ic_support_service_gray_24dp", 24, 24, "#757575", null, null, null);
        round("ic_emergency_contact_gray_24dp", 24, 24, "#9E9E9E", null, null, null);
        round("ic_phone_grey600_24dp", 24, 24, "#616161", null, null, null);
        round("ic_sos_call_24dp", 24, 24, "#D32F2F", null, null, null);
        round("ic_phone_callback_24dp", 24, 24, "#1E88E5", null, null, null);
        round("ic_phone_hidden_24dp", 24, 24, "#455A64", null, null, null);
        round("ic_phone_internet_24dp", 24, 24, "#00897B", null, null, null);

        // Payment methods.
        round("ic_cash_new", 24, 24, "#43A047", null, null, null);
        round("ic_card_new", 24, 24, "#1E88E5", null, null, null);
        round("ic_account_corp_new", 24, 24, "#5E35B1", null, null, null);
        round("ic_account_new", 24, 24, "#00897B", null, null, null);
        round("ic_yape", 24, 24, "#6A1B9A", null, null, null);
        round("ic_card_kaspi_new", 24, 24, "#E53935", null, null, null);
        round("ic_google_pay_mark", 40, 24, "#212121", null, null, null);
        round("ic_card_sber_new", 24, 24, "#2E7D32", null, null, null);
        round("ic_pix", 24, 24, "#26A69A", null, null, null);
        round("ic_pagorut", 24, 24, "#F4511E", null, null, null);
        round("ic_terminal", 24, 24, "#757575", null, null, null);

        // Debug menu entries.
        round("ic_debug_server", 24, 24, "#3949AB", null, null, null);
        round("ic_debug_spoof", 24, 24, "#8E24AA", null, null, null);
        round("ic_debug_device_info", 24, 24, "#00897B", null, null, null);
        round("ic_debug_edit", 24, 24, "#F4511E", null, null, null);
        round("ic_debug_map", 24, 24, "#43A047", null, null, null);
        round("ic_debug_geo", 24, 24, "#1E88E5", null, null, null);
        round("ic_debug_logging", 24, 24, "#6D4C41", null, null, null);
        round("ic_debug_cache", 24, 24, "#757575", null, null, null);
        round("ic_debug_account", 24, 24, "#FFA000", null, null, null);

        // Vehicle types in the tariff lists and on the map, one colour each.
        String[][] vehicles = {
            {"car", "#FFC107"}, {"bus", "#3949AB"}, {"cargo", "#6D4C41"}, {"tricycle", "#00897B"},
            {"tuktuk", "#FB8C00"}, {"motorcycle", "#D81B60"}, {"equipment", "#546E7A"},
            {"essentials", "#8E24AA"}, {"delivery", "#43A047"}, {"services", "#00ACC1"},
        };
        // Each pair gives a name and a fill, so "car" becomes ic_car.png at 48 by 32 dp, which is
        // 144 by 96 pixels.
        for (String[] v : vehicles) round("ic_" + v[0], 48, 32, v[1], null, null, null);
        // The map markers reuse the fill colour of the matching list icon and add a black ring.
        circle("ic_near_car", 32, "#FFC107", "#000000", null, null);
        circle("ic_bus_on_map", 32, "#3949AB", "#000000", null, null);
        circle("ic_truck_on_map", 32, "#6D4C41", "#000000", null, null);
        circle("ic_tricycle_on_map", 32, "#00897B", "#000000", null, null);
        circle("ic_tuktuk_on_map", 32, "#FB8C00", "#000000", null, null);
        circle("ic_motorcycle_on_map", 32, "#D81B60", "#000000", null, null);
        circle("ic_special_on_map", 32, "#546E7A", "#000000", null, null);
        circle("ic_person_on_map", 32, "#43A047", "#000000", null, null);

        // Backgrounds: chat bubbles (own amber, received grey, read blue), badges, list items.
        round("chatbox_my", 48, 32, "#FFE082", null, null, null);
        round("chatbox_my_next", 48, 32, "#FFE082", null, null, null);
        round("chatbox_received", 48, 32, "#EEEEEE", null, null, null);
        round("chatbox_received_next", 48, 32, "#EEEEEE", null, null, null);
        round("chatbox_received_read", 48, 32, "#E3F2FD", null, null, null);
        round("chatbox_received_read_next", 48, 32, "#E3F2FD", null, null, null);
        circle("badge_active_bg", 20, "#E53935", null, null, null);
        circle("badge_bottom_nav_bg", 20, "#E53935", null, null, null);
        // rect fills the whole canvas edge to edge, with no rounding, border or word.
        rect("priravik_tariff_selected", 48, 48, "#FFE082");
        rect("priravik_tariff_default", 48, 48, "#FFFFFF");
        round("tariff_category_selected", 48, 48, "#FFE082", null, null, null);
        round("tariff_category_default", 48, 48, "#F5F5F5", null, null, null);
        round("rounded_bottom_sheet", 48, 48, "#FFFFFF", null, null, null);
        round("rounded_header_with_shadow", 48, 48, "#FFFFFF", "#E0E0E0", null, null);
        // At SCALE 3 the splash is 480 by 480 pixels, with corner arcs of 160 pixels.
        round("splash", 160, 160, "#FFC107", null, null, null);
        round("splash_new_year", 160, 160, "#C62828", null, null, null);
        round("logotype_new_year", 120, 40, "#2E7D32", null, null, null);

        // Sounds: a short tone each, in its own pitch.
        tone("status_change", 660);
        tone("status_change_new", 880);
        tone("driver_message_new", 988);
        tone("driver_message_clone", 740);
        tone("driver_wait", 523);
        tone("driver_wait_clone", 587);
        tone("message_new", 1047);
        tone("message_clone", 784);
        tone("order_notification_new", 1175);
    }

    /**
     * Passes dp as both width and height, so `fillOval` draws a true circle (kind 2).
     */
    static void circle(String name, int dp, String fill, String border, String word, String wordColor) throws Exception {
        draw(name, dp, dp, 2, fill, border, word, wordColor);
    }

    /**
     * Kind 1 gives a rounded rectangle whose corner size `draw` derives from the shorter side.
     */
    static void round(String name, int wdp, int hdp, String fill, String border, String word, String wordColor) throws Exception {
        draw(name, wdp, hdp, 1, fill, border, word, wordColor);
    }

    /**
     * Kind 0 with null border and word, so only the fill step in `draw` runs.
     */
    static void rect(String name, int wdp, int hdp, String fill) throws Exception {
        draw(name, wdp, hdp, 0, fill, null, null, null);
    }

    /** kind: 0 rectangle, 1 rounded rectangle, 2 circle. */
    static void draw(String name, int wdp, int hdp, int kind, String fill, String border, String word, String wordColor) throws Exception {
        // Turns dp into pixels, for example 40 by 24 dp becomes 120 by 72 pixels.
        int w = wdp * SCALE, h = hdp * SCALE;
        BufferedImage image = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = image.createGraphics();
        g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
        // The corner arc is a third of the shorter side: 24 px for a 72 px icon, and 32 px for a
        // 144 by 96 image.
        int arc = Math.min(w, h) / 3;
        g.setColor(Color.decode(fill));
        // Any kind other than 0 or 1 is drawn as an oval.
        if (kind == 0) g.fillRect(0, 0, w, h);
        else if (kind == 1) g.fillRoundRect(0, 0, w, h, arc, arc);
        else g.fillOval(0, 0, w, h);
        if (border != null) {
            // With SCALE 3 the stroke is 3 px; it never drops below 2.
            float stroke = Math.max(2f, SCALE);
            g.setStroke(new BasicStroke(stroke));
            g.setColor(Color.decode(border));
            // The stroke is centred on the path, so insetting by half its width rounded up (2 px
            // for 3) keeps the whole ring inside the image. Any kind other than 1 gets an oval
            // ring; rect never passes a border.
            int o = (int) Math.ceil(stroke / 2);
            if (kind == 1) g.drawRoundRect(o, o, w - 2 * o, h - 2 * o, arc, arc);
            else g.drawOval(o, o, w - 2 * o, h - 2 * o);
        }
        if (word != null) {
            g.setColor(Color.decode(wordColor));
            // The search starts at half the image height, for example 36 for a 72 px icon.
            int size = h / 2;
            Font font;
            FontMetrics metrics;
            // Each pass builds the font at the current size and then lowers size by one. The loop
            // ends once the word fits within 80% of the width for circles (57.6 px at 72 px,
            // leaving room for the curved edge) or 90% for other shapes. It also ends when size
            // drops to 6, so the smallest font tried is 7 even if the word still overflows.
            do {
                font = new Font("DejaVu Sans", Font.BOLD, size--);
                metrics = g.getFontMetrics(font);
            } while (metrics.stringWidth(word) > w * (kind == 2 ? 0.8 : 0.9) && size > 6);
            g.setFont(font);
            // Centres horizontally; vertically it centres the whole line box, then adds the ascent
            // to reach the baseline that drawString expects.
            g.drawString(word, (w - metrics.stringWidth(word)) / 2,
                (h - metrics.getHeight()) / 2 + metrics.getAscent());
        }
        // Releases the graphics context; the pixels already drawn stay in the image.
        g.dispose();
        // A new TYPE_INT_ARGB image starts fully transparent, so the corners outside a circle or
        // rounded shape stay transparent in the PNG.
        ImageIO.write(image, "png", new File(res, "drawable-xxhdpi/" + name + ".png"));
    }

    static void tone(String name, double frequency) throws Exception {
        float rate = 8000f;
        // 0.2 s at 8000 samples per second gives 1600 samples of one byte each.
        int samples = (int) (rate * 0.2);
        byte[] data = new byte[samples];
        for (int i = 0; i < samples; i++) {
            // A linear fade over the first and last 0.02 s (160 samples) avoids clicks, and the
            // envelope is 1 in between. For example, i = 80 gives 0.5, i = 0 gives 0, and the last
            // sample (i = 1599) gives 1/160.
            double envelope = Math.min(1.0, Math.min(i, samples - i) / (rate * 0.02));
            // The samples are unsigned with silence at 128, and the peak of 80 keeps every value
            // within 48 to 208. The byte cast wraps values above 127 to negative numbers, but the
            // bits still hold the intended unsigned sample.
            data[i] = (byte) (128 + 80 * envelope * Math.sin(2 * Math.PI * frequency * i / rate));
        }
        // 8-bit unsigned mono, so each frame is one byte and the frame rate equals the sample
        // rate; the byte-order flag has no effect on single-byte samples.
        AudioFormat format = new AudioFormat(AudioFormat.Encoding.PCM_UNSIGNED, rate, 8, 1, 1, rate, false);
        // The length argument counts frames, which here equals the number of samples.
        AudioSystem.write(new AudioInputStream(new ByteArrayInputStream(data), format, samples),
            AudioFileFormat.Type.WAVE, new File(res, "raw/" + name + ".wav"));
    }
}
