/*
 * Empty package-private class with no members or behaviour.
 */
package fr.pcsoft.wdjava.database.hf.webservice;

class SupportMarker {

}
