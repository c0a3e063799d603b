;; Starts a Ring handler on port 8080 and joins a WebSocket message sent in two parts.
(ns hello
  (:require [nginx.clojure.embed :refer [run-server]]))

(defn handler [req]
  {:status 200
   :headers {"Content-Type" "text/plain"}
   :body (str (name (:request-method req)) " " (:uri req)
              (when-let [q (:query-string req)] (str "?" q)) "\n")})

(println (str "listening on http://localhost:" (run-server handler {:port 8080})))

(let [listener (proxy [nginx.clojure.WholeMessageAdapter] []
                 (onWholeTextMessage [ws text] (println "whole message:" text)))]
  (.onTextMessage listener nil "Hello, " false)
  (.onTextMessage listener nil "WebSocket" true))

@(promise)
