/*
 * Models a queue listing answer. Each queue has an id, a name and its agents, and each agent has
 * an account, a name and a manager flag.
 */
package com.ixtero.android.retrofitnetwork.entity;

import java.io.Serializable;
import java.util.List;

/** The customer-service queues (/v2/uccall/imservice/fetchqueues) and the agents serving each. */
public class FetchQueuesRes implements Serializable {

    public List<Queue> queues;

    public static class Queue implements Serializable {
        public String id;
        public String name;
        public List<Agent> agents;
    }

    public static class Agent implements Serializable {
        public String account;
        public String name;
        /**
         * Defaults to false until a value is assigned.
         */
        public boolean manager;
    }
}
