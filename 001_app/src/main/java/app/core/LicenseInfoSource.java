/*
 * Adds licence figures and a yin-yang check to the licence query contract.
 */
package app.core;

interface LicenseInfoSource extends LicenseQuery {

    int getFive();

    int getSix();

    void checkYinYang();

    int getYinYangMethod();

    int getWeight();
}
