/*
 * Builds a fixed cipher configuration: 256-bit key, CBC mode, PKCS7 padding, IV use and
 * randomisation turned on, legacy mode off. First it reads two strings from app resources and
 * passes each to its optional setter, so callers receive them separately from the returned
 * configuration.
 */
package app.plant.setup;

import android.content.Context;

import app.util.StringUtils;
import app.util.types.StringSetter;
import app.util2.crypto.CryptoConfig;

import de.zentedor.reflex.app.R;

public class CryptoConfigFactory {


    public final CryptoConfig create(Context context, StringSetter passwordStore, StringSetter vectorStore) {

        String password = StringUtils.getString(context, R.string.setting_contact_map_password_encoded);
        String vector = StringUtils.getString(context, R.string.setting_contact_map_vector_encoded);

        // Either setter may be null. That value is then not delivered, and the configuration is
        // built regardless.
        if (passwordStore != null) passwordStore.set(password);
        if (vectorStore != null) vectorStore.set(vector);

        CryptoConfig cryptoConfig = new CryptoConfig();
        cryptoConfig.setKeySize(CryptoConfig.KeySize.ks256);
        cryptoConfig.setCipherMode(CryptoConfig.CipherMode.cmCBC);
        cryptoConfig.setPadding(CryptoConfig.PaddingMode.pmPKCS7);
        cryptoConfig.setUseIv(true);
        cryptoConfig.setRandomize(true);
        cryptoConfig.setLegacy(false);
        return cryptoConfig;

    }


}
