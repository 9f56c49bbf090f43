package com.ericsson.ltng.lte.support;

import com.ericsson.jango.protocol.common.translation.TranslationType;

/**
 * Observer interface for the translation manager.
 * Allows functionality implementing this interface to observe and react 
 * when its interested TranslationType is loaded.
 */
public interface ITranslationManagerListener {
	/**
	 * Called when a TranslationManager has loaded the wanted TranslationType by UP property from file.
	 * Note! This might be a 'not-implemented' translation.
	 * 
	 * @param wantedTranslationType The TranslationType we want to access.
	 * @param productNumber Product number of the UP.
	 * @param rstate R-state of the UP.
	 */
	public void loadFromStorageByUp(final TranslationType wantedTranslationType, final String productNumber, final String rstate);
	
	/**
	 * Called when a TranslationManager has failed to load the wanted TranslationType by UP property from file.
	 * 
	 * @param wantedTranslationType The TranslationType we want to access.
	 * @param productNumber Product number of the UP.
	 * @param rstate R-state of the UP.
	 */
	public void loadFromStorageByUpFailed(final TranslationType wantedTranslationType, final String productNumber, final String rstate);
	
	/**
	 * Called when no UP properties were found when trying to load translations.
	 * 
	 * @param productNumber Product number of the UP.
	 * @param rstate R-state of the UP.
	 * @param message Error/explanation message.
	 */
	public void loadFromStorageByUpFailed(final String productNumber, final String rstate, final String message);
	
	/**
	 * Called when no UP file was found.
	 * 
	 * @param productNumber Product number of the UP.
	 * @param rstate R-state of the UP.
	 */
	public void noUpFound(final String productNumber, final String rstate);
	
	/**
	 * Called when a wanted TranslationType is loaded from file.
	 * Note! This may be a 'not-implemented' translation.
	 * 
	 * @param wantedTranslationType The TranslationType we want to access.
	 * @param fileName Name of last loaded file.
	 */
	public void loadFromFile(final TranslationType wantedTranslationType, final String fileName);
	
	/**
	 * Called when no translation files were found in a directory.
	 * 
	 * @param path Path to directory.
	 */
	public void loadFromFileNoTranslationsInDirectory(final String path);
	
	/**
	 * Called when a wanted TranslationType does not have any data in file.
	 * 
	 * @param wantedTranslationType The TranslationType we want to access.
	 * @param fileName Name of last loaded file.
	 */
	public void loadFromFileNoTranslationData(final TranslationType wantedTranslationType, final String fileName);
	
	/**
	 * Called when loading of TranslationType from file failed.
	 * 
	 * @param wantedTranslationType The TranslationType we want to access.
	 * @param fileName Name of last loaded file.
	 */
	public void loadFromFileFailed(final TranslationType wantedTranslationType, final String fileName);

	
	/**
	 * Called when a TranslationManager has loaded the wanted TranslationType from the eNB.
	 * Note! This might be a 'not-implemented' translation.
	 * 
	 * @param wantedTranslationType The TranslationType we want to access.
	 * @param location The eNB location the translations are loaded from.
	 */
	public void loadFromEnb(final TranslationType wantedTranslationType, final String location);
	
	/**
	 * Called when a TranslationManager has failed to load translations from the eNB.
	 * 
	 * @param location The eNB location the translations are loaded from.
	 */
	public void loadFromEnbFailed(final String location);
}
