/*
 * Finds the client's content row, steps back one to its title row, and asks the list to expand
 * that section.
 */
package app.core;

class SelectPositionTask implements Runnable {
    final AgreementWebViewClient client;

    SelectPositionTask(AgreementWebViewClient client) {
        this.client = client;
    }

    @Override
    public void run() {
        int position = client.adapter.items.indexOf(client.item) - 1;
        client.adapter.owner.setExpanded(true, position);
    }
}
